package unnamed;

/** The states of a file entry as it keeps them (its state code). */
public final class EntryState {
	/** The entry agrees with its file. */
	public static final int UP_TO_DATE = 0;

	private EntryState() {
	}
}
