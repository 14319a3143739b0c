package unnamed;

import geometry.Point32;

/** A point a pick in a 3D view hit, in scene coordinates. */
public class PickPoint {
	private final Point32 point;

	public PickPoint(final Point32 point) {
		this.point = new Point32(point);
	}

	public Point32 getPoint() {
		return new Point32(point);
	}

	/** Where the point lies, in scene coordinates. */
	public Point32 getPosition() {
		return getPoint();
	}
}
