package unnamed;

import geometry.Coordinate;

/** The points of the simple outlines regions are drawn and measured with. */
public final class ShapeFactory {

	private ShapeFactory() {
	}

	/** The points of a circle of the radius around the frame's origin in its xy plane, counter-clockwise. */
	public static Coordinate[] circlePoints(final AxisFrame frame, final double radius, final int segments) {
		final Coordinate[] points = new Coordinate[segments];
		for (int i = 0; i < segments; i++) {
			final double a = 2.0 * Math.PI * i / segments;
			points[i] = new Coordinate(frame.toWorld(radius * Math.cos(a), radius * Math.sin(a), 0.0));
		}
		return points;
	}
}
