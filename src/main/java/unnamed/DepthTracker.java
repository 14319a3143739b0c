package unnamed;

/** The depth of the nested copy in progress: a copy notes its depth here while it copies the groups below it. */
public final class DepthTracker {

	private static int depth;

	private DepthTracker() {
	}

	public static int currentDepth() {
		return depth;
	}

	public static void setDepth(final int value) {
		depth = value;
	}
}
