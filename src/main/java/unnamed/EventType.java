package unnamed;

/** Pointer events that an overlay bar can handle; each one is a bit of an event mask. */
public enum EventType {
	EVT_TYPE_MOUSE_PRESSED, EVT_TYPE_MOUSE_RELEASED, EVT_TYPE_MOUSE_MOVED, EVT_TYPE_MOUSE_DRAGGED;

	public int mask() {
		return 1 << ordinal();
	}

	/** The mask of this event type together with the others. */
	public int combine(EventType... others) {
		int mask = mask();
		for (EventType other : others) {
			mask |= other.mask();
		}
		return mask;
	}
}
