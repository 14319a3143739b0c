package unnamed;

/** The header read for a node of a tree: its values, and whether the reader marked them as the node's own. */
public class NodeHeader extends PropertyMap {

	private boolean marked;

	public boolean isMarked() {
		return marked;
	}

	public void setMarked(final boolean marked) {
		this.marked = marked;
	}
}
