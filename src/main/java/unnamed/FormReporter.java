package unnamed;

/** Reports on a sequence against a time line given by its start, step and end (milliseconds). */
public interface FormReporter {

	/** The report, or an empty text when there is nothing to report; with headerOnly only its first line. */
	String a(Callback sequence, boolean headerOnly, long start, long step, long end);
}
