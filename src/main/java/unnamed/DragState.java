package unnamed;

/** What a drag of points keeps while it lasts: named values (the points at its start, the index dragged), the press and its source. */
public class DragState extends ValueMap {

	private final PointerEvent event;
	private final Object source;

	public DragState(final PointerEvent event, final Object source) {
		this.event = event;
		this.source = source;
	}

	public PointerEvent getEvent() {
		return event;
	}

	public Object getSource() {
		return source;
	}
}
