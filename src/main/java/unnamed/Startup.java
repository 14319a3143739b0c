package unnamed;

import nu.pattern.OpenCV;

/** Prepares the process for the image work (loads the native OpenCV library once) and starts the program. */
public final class Startup {
	private static boolean loaded;

	private Startup() {
	}

	public static synchronized void init() {
		if (!loaded) {
			OpenCV.loadLocally();
			loaded = true;
		}
	}

	/** Starts the program with the arguments. */
	public static void run(final String[] args) {
		init();
		AppLauncher.main(args);
	}
}
