package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A part of a group of the document: the sequences filed under it. */
public class SubItem extends GroupItem {

	private final List<Callback> sequences = new ArrayList<>();

	/** The sequences filed under this part. */
	public List<Callback> aw() {
		return sequences;
	}
}
