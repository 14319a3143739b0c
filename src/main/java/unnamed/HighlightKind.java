package unnamed;

/** The states a region is coloured by, under the name the shape regions use (see {@link SelectionState}). */
public interface HighlightKind {
	SelectionState UNSELECTED = SelectionState.UNSELECTED;
	SelectionState SELECTED = SelectionState.SELECTED;
	SelectionState HOVERED = SelectionState.HOVERED;
	SelectionState SELECTED_VERTEX = SelectionState.SELECTED_VERTEX;
}
