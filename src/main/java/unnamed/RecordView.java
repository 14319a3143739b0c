package unnamed;

import java.util.ArrayList;

/**
 * The view of a stored record that the main window's table shows: the nodes of the record's tree in tree order.
 * The rows are read from the record when the view becomes active and each time it is refreshed.
 */
public class RecordView {

	private final UpdatableRecord record;
	private final RecordTree tree = new RecordTree();
	private boolean active;
	private RecordListener listener;

	public RecordView(final UpdatableRecord record) {
		this.record = record;
	}

	public UpdatableRecord getRecord() {
		return record;
	}

	public RecordTree getTree() {
		return tree;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(final boolean active) {
		this.active = active;
		if (active) {
			refresh();
		}
	}

	public void setListener(final RecordListener listener) {
		this.listener = listener;
	}

	/** Reads the nodes of the record's tree again; the listener is told. */
	public void refresh() {
		for (final Object r : new ArrayList<>(tree.getRecords())) {
			tree.remove(r);
		}
		if (record.getRoot() != null) {
			record.getRoot().forEachNode(tree::add);
		}
		tree.complete();
		if (listener != null) {
			listener.recordChanged(this);
		}
	}
}
