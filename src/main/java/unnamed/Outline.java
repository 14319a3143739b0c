package unnamed;

import error.Point3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;

/** A closed outline of a flat shape: its corner points in order (a cut-out of a polygon, a silhouette). */
public class Outline {

	private final List<Point3> points = new ArrayList<>();

	public Outline(final List<? extends Tuple3d> points) {
		if (points != null) {
			points.forEach(p -> this.points.add(new Point3(p)));
		}
	}

	public List<Point3> getPoints() {
		return Collections.unmodifiableList(points);
	}

	private TriangleIndex index;

	/** The outline split into triangles (made once). */
	private TriangleIndex index() {
		if (index == null) {
			final List<org.jogamp.vecmath.Point3f> corners = new ArrayList<>();
			points.forEach(p -> corners.add(new org.jogamp.vecmath.Point3f(p)));
			index = new TriangleIndex(corners, true);
		}
		return index;
	}

	/** The corners of the outline's triangles, three indices each into the points. */
	public List<Integer> getHandles(final boolean closed) {
		return index().getIndices(closed);
	}

	/** Whether the outline could be split into triangles. */
	public boolean isValid() {
		return index().isBuilt();
	}

	/** The distance from the point to the nearest point of the outline's surface. */
	public double distanceAt(final double x, final double y, final double z) {
		return index().nearestDistance(x, y, z);
	}

	/** The mean of the corner points (the origin for an empty outline). */
	public Point3 center() {
		final Point3 c = new Point3();
		for (final Point3 p : points) {
			c.add(p);
		}
		if (!points.isEmpty()) {
			c.scale(1.0 / points.size());
		}
		return c;
	}
}
