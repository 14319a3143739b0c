package unnamed;

/** Takes the progress of a long step: the share done (0 to 100) and what is being done. */
public interface ProgressReporter {
	void report(float percent, String text);
}
