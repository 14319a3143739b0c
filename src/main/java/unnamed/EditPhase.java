package unnamed;

/** The phase of an edit done by dragging: it starts, goes on while dragging, and ends. */
public enum EditPhase {
	START, DRAG, END
}
