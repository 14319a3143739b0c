package unnamed;

/** Steps of the camera of a view along its own axes: right, up and forward. */
public enum MoveDirection {
	MOVE_RIGHT(1, 0, 0), MOVE_LEFT(-1, 0, 0), MOVE_UP(0, 1, 0), MOVE_DOWN(0, -1, 0), MOVE_FORWARD(0, 0, 1),
	MOVE_BACKWARD(0, 0, -1);

	public final int dx;
	public final int dy;
	public final int dz;

	MoveDirection(int dx, int dy, int dz) {
		this.dx = dx;
		this.dy = dy;
		this.dz = dz;
	}

	/** Moves the camera of the view by one step. */
	public void apply(CaptureSource source) {
		source.move(this);
	}
}
