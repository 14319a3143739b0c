package unnamed;

import java.util.List;

import model.Item;

/** The mouse settings of the panel (2D) view, kept in the program's preferences. */
public class Settings2D {
	private static final List<Item> ITEMS = List.of(new Item(MouseSetting.MOUSE_BUTTON_PAN, new Messages("settings.mouse.pan"), "RIGHT"));

	public static List<Item> getItems() {
		return ITEMS;
	}

	public static Messages getTitle() {
		return new Messages("settings.mouse.panel");
	}

	public static RotationMode getRotationMode() {
		return RotationMode.valueOf(read(MouseSetting.MOUSE_ROTATION_IN_PANEL_MODE, RotationMode.SMOOTH.name()));
	}

	public static void setRotationMode(final RotationMode mode) {
		Settings.set(MouseSetting.MOUSE_ROTATION_IN_PANEL_MODE.name(), mode.name());
	}

	/** @return the turning speed; negative when the direction is inverted */
	public static int getRotationSpeed() {
		return Integer.parseInt(read(MouseSetting.MOUSE_ROTATION_DIRECTION_SPEED, "5"));
	}

	public static void setRotationSpeed(final int speed) {
		Settings.set(MouseSetting.MOUSE_ROTATION_DIRECTION_SPEED.name(), Integer.toString(speed));
	}

	public static int getZoomSpeed() {
		return Integer.parseInt(read(MouseSetting.MOUSE_ZOOM_SPEED, "5"));
	}

	public static void setZoomSpeed(final int speed) {
		Settings.set(MouseSetting.MOUSE_ZOOM_SPEED.name(), Integer.toString(speed));
	}

	public static boolean isZoomInverted() {
		return Boolean.parseBoolean(read(MouseSetting.MOUSE_ZOOM_CONTROL_INVERT, "false"));
	}

	public static void setZoomInverted(final boolean inverted) {
		Settings.set(MouseSetting.MOUSE_ZOOM_CONTROL_INVERT.name(), Boolean.toString(inverted));
	}

	/** @return the stored value of kind, or def when none is stored */
	static String read(final MouseSetting kind, final String def) {
		final String v = Settings.get(kind.name());
		return v == null ? def : v;
	}
}
