package unnamed;

/** What the image batch does to each project: adjust its layout, start it afresh, do both, or turn its output. */
public enum BatchMode {
	ADJUST, REINIT, CORRECT, ROTATE
}
