package unnamed;

/** The point of a view that has the focus: where it lies in the plane of the view. */
public class FocusedNode {
	private final double x;
	private final double y;

	public FocusedNode(final double x, final double y) {
		this.x = x;
		this.y = y;
	}

	public double getPositionX() {
		return x;
	}

	public double getPositionY() {
		return y;
	}
}
