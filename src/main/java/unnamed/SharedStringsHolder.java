package unnamed;

/** Texts that the unit panels share while they run. */
public final class SharedStringsHolder {

	private static String[] sharedStrings;

	private SharedStringsHolder() {
	}

	public static String[] getSharedStrings() {
		return sharedStrings;
	}

	public static void setSharedStrings(final String[] value) {
		sharedStrings = value;
	}
}
