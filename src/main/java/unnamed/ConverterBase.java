package unnamed;

/** The editor of the nodes of a scene: the node it edits now, none when idle. */
public class ConverterBase {

	private Object editedNode;

	public Object getEditedNode() {
		return editedNode;
	}

	public void setEditedNode(final Object editedNode) {
		this.editedNode = editedNode;
	}
}
