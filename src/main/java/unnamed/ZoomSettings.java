package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The further mouse bindings under the name the mouse settings page uses. */
public class ZoomSettings extends SettingsExtra {

	public static List<Controller.ItemSpec> getItemSpecs() {
		return new ArrayList<>(List.of(new Controller.ItemSpec(MouseSetting.MOUSE_BUTTON_ZOOM, new Messages("settings.mouse.zoom"), "MIDDLE")));
	}
}
