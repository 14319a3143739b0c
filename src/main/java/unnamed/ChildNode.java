package unnamed;

/** A child row of a model node, known by its id and shown with its text. */
public class ChildNode {
	private final String id;
	private final String text;

	public ChildNode(final String id, final String text) {
		this.id = id;
		this.text = text;
	}

	/** The node that this child row stands for: the row itself. */
	public ChildNode getNode() {
		return this;
	}

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	/** Whether this row stands for the node of that id. */
	public boolean matches(final String otherId) {
		return id != null && id.equals(otherId);
	}
}
