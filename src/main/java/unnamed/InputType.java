package unnamed;

/** How an input reached a tool of the 3D view. */
public enum InputType {
	MOUSE_CLICK
}
