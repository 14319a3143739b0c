package unnamed;

import geometry.Point3;

/** The points of circles around the axes of frames. */
public final class CircleGenerator {

	private CircleGenerator() {
	}

	/** The points of a circle of the radius around the frame's origin in its xy plane, counter-clockwise. */
	public static Point3[] pointsAround(final CoordinateFrame frame, final double radius, final int sides) {
		final Point3[] points = new Point3[sides];
		for (int i = 0; i < sides; i++) {
			final double a = 2.0 * Math.PI * i / sides;
			points[i] = new Point3(frame.toWorld(radius * Math.cos(a), radius * Math.sin(a), 0.0));
		}
		return points;
	}
}
