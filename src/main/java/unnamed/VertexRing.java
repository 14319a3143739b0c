package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** The {@link PolygonTracer} of an outline of points of floats, under the names the prisms use. */
public class VertexRing extends PolygonTracer {

	public VertexRing(final List<?> points, final boolean flip) {
		super(doubles(points), flip);
	}

	private static List<Point3d> doubles(final List<?> points) {
		final List<Point3d> list = new ArrayList<>(points.size());
		for (final Object p : points) {
			list.add(p instanceof Tuple3d d ? new Point3d(d) : new Point3d((Tuple3f) p));
		}
		return list;
	}

	/** The indices of the distinct points, in turn. */
	public List<Integer> uniqueIndices() {
		return getOrdered();
	}

	/** The plane of the outline as a handle (origin at the first point, x along the first edge, z the normal). */
	public Handle plane() {
		final ProjectionFrame f = getFrame();
		if (f == null) {
			return null;
		}
		final Handle h = new Handle();
		h.setOrigin(f.getOrigin());
		h.setAxes(f.getXAxis(), f.getYAxis(), false, false);
		return h;
	}

	/** How far the point, put onto the plane, lies from the polygon there (see {@link #planarDistance}). */
	public double distance(final double x, final double y, final double z) {
		return planarDistance(x, y, z);
	}

	public Intersection intersect(final Tuple3d origin, final Tuple3d direction, final boolean bothSides,
			final double maxDistance) {
		return trace(origin, direction, bothSides, maxDistance);
	}
}
