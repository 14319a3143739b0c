package prefs;

/** The options of the preferences panel: the count of steps, the factor, the ratio, the limit and the threshold. */
public final class AppHelper {
	public static int spinnerCount = 5;
	public static double factor = 0.5;
	public static double ratio = 0.5;
	public static int limit = 10;
	/** In seconds. */
	public static double threshold = 0.002;

	private AppHelper() {
	}
}
