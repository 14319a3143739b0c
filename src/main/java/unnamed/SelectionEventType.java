package unnamed;

/** Kinds of change that a selection event reports. */
public enum SelectionEventType {
	UNDEFINED, SELECTION_CHANGED, MULTI_SELECTION, MULTI_SELECTION_LIGHT, HOVER_CHANGED, VIEW_CHANGED
}
