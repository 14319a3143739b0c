package unnamed;

/** The text of the find control of the editors, shared by the dialogs that open from it. */
public final class FindEditControl {
	private static String state = "";
	private static String[] flags;

	private FindEditControl() {
	}

	/** The text entered last; empty, never null, before any. */
	public static String getState() {
		return state;
	}

	public static void setState(final String text) {
		state = text == null ? "" : text;
	}

	/** The options the find control was given; null when none were. */
	public static String[] getFlags() {
		return flags;
	}

	public static void setFlags(final String[] options) {
		flags = options;
	}
}
