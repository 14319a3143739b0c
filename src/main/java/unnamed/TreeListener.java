package unnamed;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * Follows a tree: the changes of its Swing model and the loading, unloading and closing of its content. It
 * counts the changes and keeps the last event; it runs its action, if it has one, on each.
 */
public class TreeListener implements TreeModelListener {

	private final Runnable action;
	private Object lastEvent;
	private int changes;
	private boolean closed;

	public TreeListener() {
		this(null);
	}

	public TreeListener(final Runnable action) {
		this.action = action;
	}

	private void changed(final Object event) {
		lastEvent = event;
		changes++;
		if (action != null) {
			action.run();
		}
	}

	/** The tree's content was (re)loaded. */
	public void handle(final Object args) {
		closed = false;
		changed(args);
	}

	public void handleUnload(final Object args) {
		changed(args);
	}

	public void handleClose(final Object args) {
		closed = true;
		changed(args);
	}

	@Override
	public void treeNodesChanged(final TreeModelEvent e) {
		changed(e);
	}

	@Override
	public void treeNodesInserted(final TreeModelEvent e) {
		changed(e);
	}

	@Override
	public void treeNodesRemoved(final TreeModelEvent e) {
		changed(e);
	}

	@Override
	public void treeStructureChanged(final TreeModelEvent e) {
		changed(e);
	}

	public Object getLastEvent() {
		return lastEvent;
	}

	public int getChanges() {
		return changes;
	}

	public boolean isClosed() {
		return closed;
	}
}
