package unnamed;

import Config2.Vector3;

import java.util.List;

import org.jogamp.vecmath.Tuple3f;

/** Measures of polygons given by their corners in turn. */
public final class PolygonMath {

	private PolygonMath() {
	}

	/** The unit normal of the polygon (Newell's method; right-handed with the corners' turn); 0 when degenerate. */
	public static Vector3 normal(final List<? extends Tuple3f> corners) {
		final Vector3 n = new Vector3();
		final int size = corners.size();
		for (int i = 0; i < size; i++) {
			final Tuple3f a = corners.get(i);
			final Tuple3f b = corners.get((i + 1) % size);
			n.x += (a.y - b.y) * (a.z + b.z);
			n.y += (a.z - b.z) * (a.x + b.x);
			n.z += (a.x - b.x) * (a.y + b.y);
		}
		if (n.length() > 0) {
			n.normalize();
		}
		return n;
	}
}
