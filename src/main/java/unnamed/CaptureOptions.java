package unnamed;

/** The capture setting of the views that the settings file keeps: 0 captures the view as shown. */
public final class CaptureOptions {

	public static int value = 0;

	private CaptureOptions() {
	}
}
