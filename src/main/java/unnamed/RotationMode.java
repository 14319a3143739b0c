package unnamed;

/** How the view turns while the mouse drags it: following the mouse smoothly or step by step. */
public enum RotationMode {
	SMOOTH, MANUAL
}
