package unnamed;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/** The tree of the elements of a scan, beside the 3D scene that shows them; it knows how each element is shown. */
public class ScanTree extends JTree {

	private static final long serialVersionUID = 1L;

	private final ViewRenderer scene = new ViewRenderer(this);
	private final Map<Object, ItemInfo> infos = new HashMap<>();
	private Expansion expansion = Expansion.ESON;
	private Builder shown;

	public ScanTree() {
		super(new DefaultTreeModel(new DefaultMutableTreeNode()));
	}

	public ViewRenderer getScene() {
		return scene;
	}

	public ItemInfo getInfo(final Object element) {
		return infos.get(element);
	}

	public void setInfo(final Object element, final ItemInfo info) {
		infos.put(element, info);
	}

	public void setExpansion(final Expansion expansion) {
		this.expansion = expansion;
	}

	/** Shows the scan built by the builder with the elements of the content; refit opens the tree anew. */
	public void show(final Builder builder, final Object content, final boolean refit) {
		shown = builder;
		final DefaultMutableTreeNode root = new DefaultMutableTreeNode(content);
		if (content instanceof Iterable<?> items) {
			for (final Object item : items) {
				root.add(new DefaultMutableTreeNode(item, false));
			}
		}
		setModel(new DefaultTreeModel(root));
		if (refit && expansion == Expansion.ALL) {
			for (int row = 0; row < getRowCount(); row++) {
				expandRow(row);
			}
		}
	}

	public Builder getShown() {
		return shown;
	}
}
