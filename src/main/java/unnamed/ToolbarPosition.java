package unnamed;

/** Side of a view on which its tool bar sits. */
public enum ToolbarPosition {
	TOP, BOTTOM, LEFT, RIGHT
}
