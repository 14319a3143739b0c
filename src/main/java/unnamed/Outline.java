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
