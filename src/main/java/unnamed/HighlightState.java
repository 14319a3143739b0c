package unnamed;

/** The states a bond is drawn in, under the name the bonds use (see {@link SelectionState}). */
public interface HighlightState {
	SelectionState UNSELECTED = SelectionState.UNSELECTED;
	SelectionState SELECTED = SelectionState.SELECTED;
	SelectionState HOVERED = SelectionState.HOVERED;
	SelectionState SELECTED_VERTEX = SelectionState.SELECTED_VERTEX;
}
