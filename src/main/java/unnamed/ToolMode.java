package unnamed;

/** What dragging a handle of the 3D view does: nothing special, move, or turn. */
public enum ToolMode {
	DEFAULT, TRANSLATE, ROTATE
}
