package unnamed;

/** Steps of the eye of a view along its own axes: right, up and forward. */
public enum MoveAction {
    MOVE_RIGHT(1, 0, 0), MOVE_LEFT(-1, 0, 0), MOVE_UP(0, 1, 0), MOVE_DOWN(0, -1, 0), MOVE_FORWARD(0, 0, 1),
    MOVE_BACKWARD(0, 0, -1);

    public final int dx;
    public final int dy;
    public final int dz;

    MoveAction(int dx, int dy, int dz) {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }

    /** Moves the eye of the view by one step. */
    public void apply(Flags view) {
        view.move(this);
    }
}
