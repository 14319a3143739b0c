package unnamed;

import java.util.Map;

/** What a node of a tree shows: its item (none at the root) and the item's attributes by name. */
public class TreeNodeData {
	private final Object item;

	public TreeNodeData(final Object item) {
		this.item = item;
	}

	public Object getItem() {
		return item;
	}

	/** The attribute of the item: a property of an element, a value of a map; null when it has none. */
	public Object getAttribute(final String name) {
		if (item instanceof ChangeEvent2 e) {
			return e.getProperty(name);
		}
		if (item instanceof Map<?, ?> m) {
			return m.get(name);
		}
		return null;
	}

	@Override
	public String toString() {
		return String.valueOf(item);
	}
}
