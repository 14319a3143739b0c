package unnamed;

/** The run-wide switches that the converters and editors test: a toggle, and guard values that stay unset (null, 0). */
public final class FlowGuard {

	private static boolean active;
	private static String[] state;
	private static int primary;
	private static int secondary;

	private FlowGuard() {
	}

	public static boolean isActive() {
		return active;
	}

	public static void setActive(final boolean value) {
		active = value;
	}

	public static String[] state() {
		return state;
	}

	public static int primary() {
		return primary;
	}

	public static int secondary() {
		return secondary;
	}
}
