package rendering;

import unnamed.AppContext2;
import unnamed.PropertyMap;

/**
 * The workspace that the render settings are kept for: the defaults of the display flags, the preferences of the
 * view (the limits of its scale and offset) and the application whose window shows the errors.
 */
public class Workspace {
	public static boolean showAxes = true;
	public static boolean showGrid = true;
	public static boolean snapEnabled;
	public static boolean highlightLines = true;
	public static boolean smoothing = true;
	public static boolean antialias = true;
	public static boolean invertY;
	public static boolean wrapLines = true;
	public static boolean showLabels = true;
	public static boolean showTicks = true;
	public static boolean animate = true;
	public static boolean loop;
	public static boolean autoFit = true;
	public static boolean flipX;
	public static boolean clipping = true;
	public static boolean shadows;
	public static boolean lighting = true;
	public static boolean trails;
	public static boolean fog;
	public static boolean dashed;
	public static boolean filled = true;

	private final PropertyMap preferences = new PropertyMap();

	/** The application whose main window the settings belong to. */
	public static AppContext2 getApplication() {
		return AppContext2.getInstance();
	}

	public PropertyMap getPreferences() {
		return preferences;
	}

	public void setMaxScale(final double value, final boolean notify) {
		preferences.put("maxScale", value);
	}

	public void setMaxOffset(final double value, final boolean notify) {
		preferences.put("maxOffset", value);
	}

	public void setMinScale(final double value, final boolean notify) {
		preferences.put("minScale", value);
	}

	public void setMinOffset(final double value, final boolean notify) {
		preferences.put("minOffset", value);
	}
}
