package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The records of a project in the order of its tree, as the item tables show them. */
public class RecordTree {

	private final List<Object> records = new ArrayList<>();
	private boolean complete;

	public void add(Object record) {
		records.add(record);
	}

	public boolean remove(Object record) {
		return records.remove(record);
	}

	public List<Object> getRecords() {
		return Collections.unmodifiableList(records);
	}

	public int size() {
		return records.size();
	}

	/** Marks the tree as holding all its records (its root was mounted). */
	public void complete() {
		complete = true;
	}

	public boolean isComplete() {
		return complete;
	}
}
