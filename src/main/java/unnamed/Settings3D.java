package unnamed;

import java.util.ArrayList;
import java.util.List;

import model.Item;

/** The mouse and walking settings of the 3D view, kept in the program's preferences. */
public class Settings3D {
	private static final List<Item> ITEMS = List.of(new Item(MouseSetting.MOUSE_BUTTON_ROTATE, new Messages("settings.mouse.rotate"), "LEFT"));

	public static List<Item> getItems() {
		return ITEMS;
	}

	public static List<Controller.ItemSpec> getItemSpecs() {
		return new ArrayList<>(List.of(new Controller.ItemSpec(MouseSetting.MOUSE_BUTTON_ROTATE, new Messages("settings.mouse.rotate"), "LEFT")));
	}

	public static Messages getTitle() {
		return new Messages("settings.mouse.3d");
	}

	/** @return the turning speed; negative when the direction is inverted */
	public static int getRotationSpeed() {
		return Integer.parseInt(Settings2D.read(MouseSetting.MOUSE_ROTATION_DIRECTION_SPEED_IN_3D, "5"));
	}

	public static void setRotationSpeed(final int speed) {
		Settings.set(MouseSetting.MOUSE_ROTATION_DIRECTION_SPEED_IN_3D.name(), Integer.toString(speed));
	}

	public static int getZoomSpeed() {
		return Integer.parseInt(Settings2D.read(MouseSetting.MOUSE_ZOOM_SPEED_IN_3D, "5"));
	}

	public static void setZoomSpeed(final int speed) {
		Settings.set(MouseSetting.MOUSE_ZOOM_SPEED_IN_3D.name(), Integer.toString(speed));
	}

	public static boolean isZoomInverted() {
		return Boolean.parseBoolean(Settings2D.read(MouseSetting.MOUSE_ZOOM_CONTROL_INVERT_IN_3D, "false"));
	}

	public static void setZoomInverted(final boolean inverted) {
		Settings.set(MouseSetting.MOUSE_ZOOM_CONTROL_INVERT_IN_3D.name(), Boolean.toString(inverted));
	}

	/** @return the walking speed in metres per step */
	public static double getLinearSpeed() {
		return Double.parseDouble(Settings2D.read(MouseSetting.LINEAR_SPEED_3D, "1.0"));
	}

	public static void setLinearSpeed(final double speed) {
		Settings.set(MouseSetting.LINEAR_SPEED_3D.name(), Double.toString(speed));
	}

	/** @return the eye height of the walking viewer in metres */
	public static double getHeight() {
		return Double.parseDouble(Settings2D.read(MouseSetting.HEIGHT_HUMAN_METERS, "1.7"));
	}

	public static void setHeight(final float height) {
		Settings.set(MouseSetting.HEIGHT_HUMAN_METERS.name(), Float.toString(height));
	}

	public static double getHumanHeight() {
		return getHeight();
	}

	public static void setHumanHeight(final float height) {
		setHeight(height);
	}
}
