package unnamed;

/** The states a shape is coloured by, under the name the quads and boxes use (see {@link SelectionState}). */
public interface ColorRole {
	SelectionState UNSELECTED = SelectionState.UNSELECTED;
	SelectionState SELECTED = SelectionState.SELECTED;
	SelectionState HOVERED = SelectionState.HOVERED;
	SelectionState SELECTED_VERTEX = SelectionState.SELECTED_VERTEX;
}
