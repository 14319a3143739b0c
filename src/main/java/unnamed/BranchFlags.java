package unnamed;

/** The branch marks that the main window's loops test: the primary mark is set, the secondary one is clear. */
public final class BranchFlags {
	private static volatile int primary = 1;
	private static volatile int secondary;

	private BranchFlags() {
	}

	public static int primary() {
		return primary;
	}

	public static int secondary() {
		return secondary;
	}
}
