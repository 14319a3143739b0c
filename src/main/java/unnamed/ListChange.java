package unnamed;

/** A change of a shape's vertex table as a property value: its kind, with the new list or the entry selected. */
public class ListChange {

	private final ListChangeType type;
	private final Object value;

	/** @param value the new list (for the whole list) or the index selected (an Integer) */
	public ListChange(final ListChangeType type, final Object value) {
		this.type = type;
		this.value = value;
	}

	public ListChangeType type() {
		return type;
	}

	public ListChangeType getAction() {
		return type;
	}

	public Object getValue() {
		return value;
	}

	/** The entry selected; -1 when the change is not a selection. */
	public int index() {
		return value instanceof Integer i ? i : -1;
	}

	public int getIndex() {
		return index();
	}
}
