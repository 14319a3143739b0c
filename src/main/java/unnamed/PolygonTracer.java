package unnamed;

import error.Point3d;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;

/**
 * A polygon in space (its points taken to lie in one plane) that rays are traced against: its plane as a frame
 * (origin at the first point, x along the first edge, z its normal), the order of its distinct points, whether a
 * point lies over it and how far from it a point lies in its plane.
 */
public class PolygonTracer {

	private final List<Point3d> points = new ArrayList<>();
	private final List<Integer> ordered = new ArrayList<>();
	private ProjectionFrame frame;

	/** @param flip whether the normal points the other way than the order of the points makes it */
	public PolygonTracer(final List<? extends Tuple3d> vertices, final boolean flip) {
		for (int i = 0; i < vertices.size(); i++) {
			final Tuple3d p = vertices.get(i);
			final Tuple3d prev = vertices.get(Math.floorMod(i - 1, vertices.size()));
			if (vertices.size() > 1 && VectorMath.distance(p, prev) < 1e-9) {
				continue;
			}
			ordered.add(i);
			points.add(new Point3d(p));
		}
		final error.Vector3 normal = PlaneFitter.computeNormal(points);
		if (normal != null) {
			int second = 1;
			while (second < points.size() && VectorMath.distance(points.get(0), points.get(second)) < 1e-9) {
				second++;
			}
			if (flip) {
				normal.negate();
			}
			frame = new ProjectionFrame();
			frame.setOrigin(points.get(0));
			final error.Vector3 x = VectorMath.difference(points.get(second), points.get(0));
			frame.setAxes(x, VectorMath.cross(normal, x), false, false);
		}
	}

	public boolean isValid() {
		return frame != null;
	}

	/** The indices of the distinct points, in turn (a point repeating the one before it is left out). */
	public List<Integer> getOrdered() {
		return ordered;
	}

	public ProjectionFrame getFrame() {
		return frame;
	}

	/** The length of the edge from the point i to the next. */
	public double edgeLength(final int i) {
		final int n = points.size();
		return n < 2 ? 0.0 : VectorMath.distance(points.get(Math.floorMod(i, n)), points.get(Math.floorMod(i + 1, n)));
	}

	/** Whether the point, put onto the plane, lies within the polygon (even-odd rule). */
	public boolean contains(final double x, final double y, final double z) {
		if (frame == null) {
			return false;
		}
		final double u = frame.localX(x, y, z);
		final double v = frame.localY(x, y, z);
		boolean inside = false;
		final int n = points.size();
		for (int i = 0, j = n - 1; i < n; j = i++) {
			final Point3d a = points.get(i);
			final Point3d b = points.get(j);
			final double au = frame.localX(a.x, a.y, a.z), av = frame.localY(a.x, a.y, a.z);
			final double bu = frame.localX(b.x, b.y, b.z), bv = frame.localY(b.x, b.y, b.z);
			if ((av > v) != (bv > v) && u < (bu - au) * (v - av) / (bv - av) + au) {
				inside = !inside;
			}
		}
		return inside;
	}

	/** How far the point, put onto the plane, lies from the polygon there: 0 over it, else to its nearest edge. */
	public double planarDistance(final double x, final double y, final double z) {
		if (frame == null) {
			return Double.POSITIVE_INFINITY;
		}
		if (contains(x, y, z)) {
			return 0.0;
		}
		final double u = frame.localX(x, y, z);
		final double v = frame.localY(x, y, z);
		double best = Double.POSITIVE_INFINITY;
		final int n = points.size();
		for (int i = 0; i < n; i++) {
			final Point3d a = points.get(i);
			final Point3d b = points.get((i + 1) % n);
			best = Math.min(best, java.awt.geom.Line2D.ptSegDist(frame.localX(a.x, a.y, a.z),
					frame.localY(a.x, a.y, a.z), frame.localX(b.x, b.y, b.z), frame.localY(b.x, b.y, b.z), u, v));
		}
		return best;
	}

	/**
	 * Where the ray meets the polygon, no farther than maxDistance along it; null when it misses, or meets its back
	 * unless both sides count.
	 */
	public Intersection trace(final Tuple3d origin, final Tuple3d direction, final boolean bothSides,
			final double maxDistance) {
		if (frame == null) {
			return null;
		}
		final error.Direction n = frame.getNormal();
		final double facing = VectorMath.dot(n, direction);
		if (facing == 0.0 || (!bothSides && facing > 0.0)) {
			return null;
		}
		final double t = -frame.distanceTo(origin) / facing;
		final double length = Math.sqrt(VectorMath.dot(direction, direction));
		if (t < 0.0 || t * length > maxDistance) {
			return null;
		}
		final Point3d hit = new Point3d(origin.x + t * direction.x, origin.y + t * direction.y, origin.z + t * direction.z);
		if (!contains(hit.x, hit.y, hit.z)) {
			return null;
		}
		if (facing > 0.0) {
			n.negate();
		}
		return new Intersection(hit, n);
	}

	/** Writes the points (of floats or doubles): their number, then x, y and z of each as floats. */
	public static void write(final ByteBuffer output, final List<?> points) {
		output.putInt(points.size());
		for (final Object o : points) {
			final Point3d p = o instanceof Tuple3d d ? new Point3d(d) : new Point3d((org.jogamp.vecmath.Tuple3f) o);
			output.putFloat((float) p.x);
			output.putFloat((float) p.y);
			output.putFloat((float) p.z);
		}
	}
}
