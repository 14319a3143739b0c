package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.jdesktop.swingx.treetable.TreeTableNode;

/** Shows the nodes of a document tree with their icon and the values of some columns, in cells of a fixed size. */
@SuppressWarnings("serial")
public class TreeRenderer extends DefaultTreeCellRenderer {

	private final List<String> keys;
	private final String separator;
	private final Dimension cellSize;

	/** The keys name the columns whose values are shown, joined by the separator. */
	public TreeRenderer(List<String> keys, String separator, int width, int height) {
		this.keys = keys;
		this.separator = separator;
		this.cellSize = new Dimension(width, height);
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		if (value instanceof TreeTableNode node) {
			List<String> parts = new ArrayList<>();
			for (int i = 0; i < Math.max(1, keys.size()) && i < node.getColumnCount(); i++) {
				parts.add(String.valueOf(node.getValueAt(i)));
			}
			setText(String.join(separator, parts));
		}
		if (value instanceof DocumentNode node && node.getIcon() != null) {
			setIcon(node.getIcon());
		}
		return this;
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(cellSize);
	}
}
