package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A project of linkable entries, with the items of the tree that show them. */
public class Entry2 {

	private final List<BaseItem> items = new ArrayList<>();
	private final List<Item4> nodes = new ArrayList<>();

	/** The entries of the project. */
	public List<BaseItem> getItems() {
		return items;
	}

	public void addItem(final BaseItem item) {
		items.add(item);
	}

	public List<Item4> getNodes() {
		return nodes;
	}

	/** @return the item of the tree named name, or null */
	public Item4 findItem(final String name) {
		for (final Item4 n : nodes) {
			if (name != null && name.equals(n.getName())) {
				return n;
			}
		}
		return null;
	}
}
