package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The items of a popup or context menu, with the component it opens on and whether it is shown compact. */
public class MenuModel {
	private final List<MenuItem> items = new ArrayList<>();
	private Component invoker;
	private boolean compact = true;

	public List<MenuItem> getItems() {
		return items;
	}

	public void setItems(final Collection<MenuItem> newItems) {
		items.clear();
		if (newItems != null) {
			items.addAll(newItems);
		}
	}

	public void addItem(final MenuItem item) {
		items.add(item);
	}

	public Component getInvoker() {
		return invoker;
	}

	public void setInvoker(final Component invoker) {
		this.invoker = invoker;
	}

	public boolean isCompact() {
		return compact;
	}

	public void setCompact(final boolean compact) {
		this.compact = compact;
	}
}
