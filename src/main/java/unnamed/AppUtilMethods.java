package unnamed;

/** Switches of the program's helper methods that the settings file sets. */
public final class AppUtilMethods {

	/** Whether the helpers' optional behaviour is on (off by default). */
	public static boolean optionEnabled;

	private AppUtilMethods() {
	}
}
