package unnamed;

public enum SelectionState {
	UNSELECTED, SELECTED, HOVERED, SELECTED_VERTEX
}
