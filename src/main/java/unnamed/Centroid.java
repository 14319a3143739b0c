package unnamed;

import java.util.List;

import org.jogamp.vecmath.Tuple3f;

import geometry.Vector3;

/** The normal of a polygon, from the sum of the cross products of its edges (Newell's method). */
public final class Centroid {

	private Centroid() {
	}

	/** @return the normal of the polygon, twice as long as the polygon's area; zero for fewer than 3 corners */
	public static Vector3 of(final List<? extends Tuple3f> polygon) {
		final Vector3 n = new Vector3();
		final int count = polygon.size();
		for (int i = 0; i < count && count > 2; i++) {
			final Tuple3f a = polygon.get(i);
			final Tuple3f b = polygon.get((i + 1) % count);
			n.x += (double) (a.y - b.y) * (a.z + b.z);
			n.y += (double) (a.z - b.z) * (a.x + b.x);
			n.z += (double) (a.x - b.x) * (a.y + b.y);
		}
		return n;
	}
}
