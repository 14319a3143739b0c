package unnamed;

/** The properties of a shape that give its centre. */
public enum PositionKey implements Target {
	CENTER_X, CENTER_Y, CENTER_Z
}
