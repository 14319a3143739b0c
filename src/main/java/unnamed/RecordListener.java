package unnamed;

/** Told when the rows of a record view were read anew from its record. */
public interface RecordListener {

	void recordChanged(RecordView view);
}
