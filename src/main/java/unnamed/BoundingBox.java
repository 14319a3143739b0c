package unnamed;

import error.Point3d;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;

/**
 * A rectangle in space given by three of its corners a, b, c in turn (the fourth is a + c - b): the surface of a
 * face that points are measured and boxes are tested against.
 */
public class BoundingBox extends PolygonSurface {

	public BoundingBox(final Tuple3d a, final Tuple3d b, final Tuple3d c) {
		super(Arrays.asList(a, b, c, new Point3d(a.x + c.x - b.x, a.y + c.y - b.y, a.z + c.z - b.z)), false);
	}

	public static boolean isValid(final BoundingBox box) {
		return box != null && box.isValid();
	}

	/** The indices of the corners in turn; closed repeats the first at the end. */
	public List<Integer> getIndices(final boolean closed) {
		final List<Integer> indices = new ArrayList<>(Arrays.asList(0, 1, 2, 3));
		if (closed) {
			indices.add(0);
		}
		return indices;
	}

	public Point3d getCenter() {
		final Point3d a = getPoints().get(0);
		final Point3d c = getPoints().get(2);
		return new Point3d((a.x + c.x) / 2, (a.y + c.y) / 2, (a.z + c.z) / 2);
	}

	/** Whether the rectangle meets the box: the box holds a corner or its centre, or lies across its plane near it. */
	public boolean intersects(final PointIndex<?> box) {
		if (!isValid() || !PointIndex.isValid(box)) {
			return false;
		}
		final Point3d center = getCenter();
		if (box.distance(center.x, center.y, center.z) == 0.0) {
			return true;
		}
		double below = Double.POSITIVE_INFINITY;
		double above = Double.NEGATIVE_INFINITY;
		for (final Tuple3d corner : box.getCorners()) {
			final double h = planeDistance(corner.x, corner.y, corner.z);
			below = Math.min(below, h);
			above = Math.max(above, h);
		}
		final Tuple3d boxCenter = box.getCenter();
		return below <= 0.0 && above >= 0.0 && distance(boxCenter.x, boxCenter.y, boxCenter.z) <= box.getLongestSide();
	}

	/** Whether four points make a rectangle (see {@link Lists#isRectangle}). */
	public static boolean isDegenerate(final List<? extends Tuple3d> points, final double tolerance) {
		return Lists.isRectangle(points, tolerance);
	}
}
