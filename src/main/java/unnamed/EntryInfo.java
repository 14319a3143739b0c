package unnamed;

/** Where a file entry of the import table comes from. */
public class EntryInfo {
	private final EntryOrigin origin;

	public EntryInfo(final EntryOrigin origin) {
		this.origin = origin == null ? EntryOrigin.NULL : origin;
	}

	public EntryOrigin getOrigin() {
		return origin;
	}
}
