package unnamed;

/** The theme of the program's windows, by name; empty for the look of the system. */
public final class ThemeOptions {
	public static String theme = "";

	private ThemeOptions() {
	}
}
