package unnamed;

/** The run mark of PatchDialog (empty, never null), and the options the folder selection reads. */
public final class FindEditControl {
	private static String state = "";
	private static String[] flags;

	private FindEditControl() {
	}

	/** Empty, never null. */
	public static String getState() {
		return state;
	}

	/** The options the find control was given; null when none were. */
	public static String[] getFlags() {
		return flags;
	}
}
