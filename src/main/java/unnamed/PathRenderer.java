package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.jdesktop.swingx.treetable.TreeTableNode;

/**
 * Draws the entries of a picker's tree: their name, with the path as tool tip, in cells of a fixed size; the
 * property keys tell what the cell may show besides, the fallback is shown for an entry without a name.
 */
@SuppressWarnings("serial")
public class PathRenderer extends DefaultTreeCellRenderer {

	private final List<String> keys;
	private final String fallback;
	private final Dimension size;

	public PathRenderer(final List<String> keys, final String fallback, final int width, final int height) {
		this.keys = keys;
		this.fallback = fallback;
		this.size = new Dimension(width, height);
	}

	public List<String> getKeys() {
		return keys;
	}

	@Override
	public Component getTreeCellRendererComponent(final JTree tree, final Object value, final boolean selected,
			final boolean expanded, final boolean leaf, final int row, final boolean focus) {
		final Object item = value instanceof TreeTableNode n ? n.getUserObject() : value;
		final String text = item == null || item.toString().isEmpty() ? fallback : item.toString();
		super.getTreeCellRendererComponent(tree, text, selected, expanded, leaf, row, focus);
		setToolTipText(item instanceof ProjectEntry2 e && e.getPath() != null ? e.getPath().toString() : null);
		setPreferredSize(size);
		return this;
	}
}
