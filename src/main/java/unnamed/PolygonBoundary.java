package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point3d;

/** The {@link PolygonSurface} of a region's outline, as a {@link RegionBoundary}. */
public class PolygonBoundary extends PolygonSurface implements RegionBoundary {

	public PolygonBoundary(final List<?> points, final boolean flip) {
		super(points, flip);
	}

	@Override
	public List<Integer> contourIndices(final boolean closed) {
		final List<Integer> indices = new ArrayList<>();
		for (int i = 0; i < getPoints().size(); i++) {
			indices.add(i);
		}
		if (closed && !indices.isEmpty()) {
			indices.add(0);
		}
		return indices;
	}

	@Override
	public AxisFrame getPlane() {
		final AxisFrame frame = new AxisFrame();
		if (isValid()) {
			final Point3d a = getPoints().get(0);
			final Point3d b = getPoints().get(1);
			final geometry.Vector3 side = new geometry.Vector3(b.x - a.x, b.y - a.y, b.z - a.z);
			frame.setOrigin(a);
			frame.setAxes(side, GeometryUtil.cross(getNormal(), side), false, false);
		}
		return frame;
	}

	/** Whether the foot of the point on the polygon's plane lies inside it: its distance is then the plane's. */
	@Override
	public boolean contains(final double x, final double y, final double z) {
		return isValid() && Math.abs(signedDistance(x, y, z) - planeDistance(x, y, z)) < 1e-9;
	}
}
