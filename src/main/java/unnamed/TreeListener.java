package unnamed;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

public class TreeListener implements TreeModelListener {

	@Override
	public void treeNodesChanged(final TreeModelEvent e) {
	}

	@Override
	public void treeNodesInserted(final TreeModelEvent e) {
	}

	@Override
	public void treeNodesRemoved(final TreeModelEvent e) {
	}

	@Override
	public void treeStructureChanged(final TreeModelEvent e) {
	}
}
