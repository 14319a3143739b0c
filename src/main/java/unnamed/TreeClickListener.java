package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;

/**
 * Files the sequence under the part of a group that is double-clicked in the tree of the dialog (taking it out of
 * the part it was under), then closes the dialog.
 */
public class TreeClickListener extends MouseAdapter {

	private final JXTreeTable tree;
	private final Callback sequence;
	private final Controller controller;
	private final SubItem current;
	private final TreeDialog dialog;

	public TreeClickListener(final JXTreeTable tree, final Callback sequence, final Controller controller,
			final SubItem current, final TreeDialog dialog) {
		this.tree = tree;
		this.sequence = sequence;
		this.controller = controller;
		this.current = current;
		this.dialog = dialog;
	}

	@Override
	public void mouseClicked(final MouseEvent e) {
		if (e.getClickCount() < 2) {
			return;
		}
		final TreePath path = tree.getPathForLocation(e.getX(), e.getY());
		if (path == null || !(path.getLastPathComponent() instanceof TreeNodeWrapper node)
				|| !(node.getUserObject() instanceof SubItem target)) {
			return;
		}
		if (current != null) {
			current.aw().remove(sequence);
		}
		if (!target.aw().contains(sequence)) {
			target.aw().add(sequence);
		}
		controller.update(sequence);
		dialog.dispose();
	}
}
