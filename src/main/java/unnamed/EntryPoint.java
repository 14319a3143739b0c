package unnamed;

/** A program-wide start mark that some dialogs record; unset (null) until recorded (see {@link Guard}). */
public final class EntryPoint {

	private static volatile String[] arguments;

	private EntryPoint() {
	}

	public static void launch(final String[] args) {
		arguments = args;
	}
}
