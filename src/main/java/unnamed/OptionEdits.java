package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** The changes made to a tree of refactor options: options added below its root, and options linked to others. */
public class OptionEdits {

	private final RefactorOptions root;
	private final Map<RefactorOptions, RefactorOptions> links = new LinkedHashMap<>();

	public OptionEdits(final RefactorOptions root) {
		this.root = root;
	}

	/** The options at the root of the tree. */
	public RefactorOptions getRootOptions() {
		return root;
	}

	/** New options named label below the root, on a node of their own; index and count are kept in their values. */
	public RefactorOptions create(final String label, final int index, final long count, final Object key) {
		final DrawableNode node = new DrawableNode(label);
		node.setName(label, false);
		final PropertyMap values = new PropertyMap();
		values.put("index", index);
		values.put("count", count);
		return RefactorOptions.create(node, values, root.getContext(), label, key, null, root, false, false);
	}

	/** New options named label below the root, counting the elements of the group (none for no group). */
	public RefactorOptions create(final String label, final int index, final DrawableNode group, final Object key) {
		return create(label, index, group != null ? group.getCount() : 0L, key);
	}

	/** Makes from follow to; with override a link made before is replaced. */
	public void link(final RefactorOptions from, final RefactorOptions to, final boolean override) {
		if (from != null && (override || !links.containsKey(from))) {
			links.put(from, to);
		}
	}
}
