package unnamed;

/** What a drag of a solid shape's points keeps while it lasts: named values, the press and the shape dragged. */
public class EditCommand extends ValueMap {

	private final Cursor2 cursor;
	private final Object target;

	public EditCommand(final Cursor2 cursor, final Object target) {
		this.cursor = cursor;
		this.target = target;
	}

	public Cursor2 getCursor() {
		return cursor;
	}

	public Object getTarget() {
		return target;
	}
}
