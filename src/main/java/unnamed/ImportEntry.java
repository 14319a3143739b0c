package unnamed;

/** The entry an import leaves in the options of the node it imported: what it is, its node, and what it read. */
public class ImportEntry {

	public String label;
	public int count;
	public boolean hidden;
	public boolean locked;
	public Object data;
	public Object info;
	public Object extra;
	private PropertyMap descriptor;
	private DrawableNode node;

	/** The values that describe the imported node. */
	public PropertyMap getDescriptor() {
		return descriptor;
	}

	public void setDescriptor(final PropertyMap descriptor) {
		this.descriptor = descriptor;
	}

	public DrawableNode getNode() {
		return node;
	}

	public void setNode(final DrawableNode node) {
		this.node = node;
	}
}
