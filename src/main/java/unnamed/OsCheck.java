package unnamed;

import java.util.Locale;

/** Tells the operating system the program runs on. */
public final class OsCheck {

	private static final String OS = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);

	private OsCheck() {
	}

	public static boolean isWindows() {
		return OS.startsWith("windows");
	}

	/** True on the systems whose process list the program can read (Windows, Linux, macOS). */
	public static boolean isSupported() {
		return isWindows() || OS.contains("linux") || OS.contains("mac");
	}
}
