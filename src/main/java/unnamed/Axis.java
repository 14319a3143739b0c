package unnamed;

/** An axis of a frame. */
public enum Axis {
	X, Y, Z
}
