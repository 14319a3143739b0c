package unnamed;

import java.util.EventObject;

/** A change of an item of the model: what changed, the node it concerns and the new value. */
public class ItemEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	/** What changed. */
	public enum Type {
		ITEM_ADDED, ITEM_DELETED, ITEM_SELECTED, ITEM_DESELECTED, NAME_MODIFIED, SRC_LOCATOR_NAME_MODIFIED,
		ITEM_GROUP_MODIFIED, COMMENTS_MODIFIED, HYPERLINK_MODIFIED, CREATE_MODE_TERMINATED, STRUCTURE_MODIFIED,
		MATRIX_MODIFIED, SPECIFIC_DATA_MODIFIED
	}

	private final Type type;
	private final NodeEvent node;
	private final Object value;
	private final boolean isFinal;

	public ItemEvent(Object source, Type type, NodeEvent node, Object value, boolean isFinal) {
		super(source);
		this.type = type;
		this.node = node;
		this.value = value;
		this.isFinal = isFinal;
	}

	public Type getType() {
		return type;
	}

	public NodeEvent getNode() {
		return node;
	}

	public Object getValue() {
		return value;
	}

	/** False while the change goes on (a drag, an edit), true at its end. */
	public boolean isFinal() {
		return isFinal;
	}
}
