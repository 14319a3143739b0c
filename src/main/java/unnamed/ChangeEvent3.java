package unnamed;

import java.util.EventObject;

/** A change of an object of a model. */
public class ChangeEvent3 extends EventObject {

	private static final long serialVersionUID = 1L;

	/** What changed. */
	public enum Type {
		ITEM_ADDED, ITEM_DELETED, ITEM_MODIFIED, ITEM_MOVED, ITEM_RENAMED
	}

	private final Type type;
	private final Object item;

	public ChangeEvent3(Object source, Type type, Object item) {
		super(source);
		this.type = type;
		this.item = item;
	}

	public Type getType() {
		return type;
	}

	/** The object that changed. */
	public Object getItem() {
		return item;
	}
}
