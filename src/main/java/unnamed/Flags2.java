package unnamed;

/**
 * How the loading of an entry stands (loading, done, failed), and program-wide marks that some steps record and
 * others test for (unset, null, until recorded); each caller reads a mark as the array type it keeps.
 */
public enum Flags2 {
	LOADING, OK, ERROR;

	private static volatile Object flags;

	@SuppressWarnings("unchecked")
	public static <T> T getFlags() {
		return (T) flags;
	}

	public static void setFlags(final Object value) {
		flags = value;
	}

	@SuppressWarnings("unchecked")
	public static <T> T current() {
		return (T) flags;
	}

	public static void set(final Object value) {
		flags = value;
	}
}
