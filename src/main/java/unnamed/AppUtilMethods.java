package unnamed;

/** Switches of the program that the settings file sets. */
public final class AppUtilMethods {

	/** Whether the option of the view settings is on (off by default; see {@link OptionsPanel#isOptionEnabled()}). */
	public static boolean optionEnabled;

	private AppUtilMethods() {
	}
}
