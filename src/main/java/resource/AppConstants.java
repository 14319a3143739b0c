package resource;

/** Constants of the program's bundled resources. */
public final class AppConstants {

	/** The folder of the class path that the program's bundled resources lie in. */
	public static final String APP_PACKAGE = "unnamed";

	private AppConstants() {
	}
}
