package unnamed;

/** What of a node must be made anew after a change. */
public enum ChangeFlag {
	RECALCULATE_SHAPE, REPAINT
}
