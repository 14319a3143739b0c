package unnamed;

/** Where the editors write their trace while debugging is switched on: the standard output. */
public final class DebugConsole {

	public static final DebugConsole INSTANCE = new DebugConsole();

	private DebugConsole() {
	}

	public void print(final String text) {
		System.out.println(text);
	}
}
