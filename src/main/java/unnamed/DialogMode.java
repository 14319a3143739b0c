package unnamed;

/** How a transform dialog is used: freely on a document, or to set the transform of an export or an import. */
public enum DialogMode {
	FREE, EXPORT, IMPORT;

	private static boolean access;
	private static boolean beginMode = true;
	private static boolean initializing;
	private static boolean stop = true;
	private static int[] ordinals;

	/** The access state at the start of an action. */
	public static boolean beginMode() {
		return beginMode;
	}

	public static boolean b() {
		return initializing;
	}

	public static void b(final boolean value) {
		stop = value;
	}

	public static boolean c() {
		return stop;
	}

	public static boolean isAccess() {
		return access;
	}

	public static void setAccess(final boolean value) {
		access = value;
	}

	public static int[] ordinals() {
		return ordinals;
	}

	public static void setOrdinals(final int[] value) {
		ordinals = value;
	}
}
