package unnamed;

import java.util.ArrayList;
import java.util.List;

/** An entry of a context menu that opens a menu of further entries. */
public class ActionMenu extends ActionItem {

	private final Messages text;
	private final String icon;
	private final List<ActionItem> items = new ArrayList<>();

	public ActionMenu(final Messages text, final String icon) {
		super(text, icon, null, null, null);
		this.text = text;
		this.icon = icon;
	}

	public Messages getText() {
		return text;
	}

	public String getIcon() {
		return icon;
	}

	public List<ActionItem> getItems() {
		return items;
	}

	public void addItems(final List<ActionItem> entries) {
		items.addAll(entries);
	}
}
