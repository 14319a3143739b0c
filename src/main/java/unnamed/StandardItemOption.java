package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** The preset of the standard mouse settings: the values the settings pages take when none is stored. */
public class StandardItemOption extends ItemOption {

	public StandardItemOption() {
		super(Messages.get("settings.preset.standard"), defaults());
	}

	private static Map<String, String> defaults() {
		final Map<String, String> m = new LinkedHashMap<>();
		m.put(MouseSetting.MOUSE_ROTATION_IN_PANEL_MODE.name(), RotationMode.SMOOTH.name());
		m.put(MouseSetting.MOUSE_ROTATION_DIRECTION_SPEED.name(), "5");
		m.put(MouseSetting.MOUSE_ROTATION_DIRECTION_SPEED_IN_3D.name(), "5");
		m.put(MouseSetting.MOUSE_ZOOM_CONTROL_INVERT.name(), "false");
		m.put(MouseSetting.MOUSE_ZOOM_CONTROL_INVERT_IN_3D.name(), "false");
		m.put(MouseSetting.MOUSE_ZOOM_SPEED.name(), "5");
		m.put(MouseSetting.MOUSE_ZOOM_SPEED_IN_3D.name(), "5");
		m.put(MouseSetting.LINEAR_SPEED_3D.name(), "1.0");
		m.put(MouseSetting.HEIGHT_HUMAN_METERS.name(), "1.7");
		return m;
	}
}
