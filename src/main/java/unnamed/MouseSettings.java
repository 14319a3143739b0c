package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The mouse settings of the panel view under the name the mouse settings page uses. */
public class MouseSettings extends Settings2D {

	public static List<Controller.ItemSpec> getItemSpecs() {
		return new ArrayList<>(List.of(new Controller.ItemSpec(MouseSetting.MOUSE_BUTTON_PAN, new Messages("settings.mouse.pan"), "RIGHT")));
	}
}
