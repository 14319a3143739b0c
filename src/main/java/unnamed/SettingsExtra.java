package unnamed;

import java.util.List;

import model.Item;

/** The further mouse bindings shared by all views. */
public class SettingsExtra {
	private static final List<Item> ITEMS = List.of(new Item(MouseSetting.MOUSE_BUTTON_ZOOM, new Messages("settings.mouse.zoom"), "MIDDLE"));

	public static List<Item> getItems() {
		return ITEMS;
	}

	public static Messages getTitle() {
		return new Messages("settings.mouse.other");
	}
}
