package unnamed;

import java.util.Collection;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** The box that bounds a set of points. */
public final class BoundsUtil {

	private BoundsUtil() {
	}

	/** The box of the points (of doubles or floats); an empty box for none. */
	public static Box2 of(final Collection<?> points) {
		final Box2 box = new Box2();
		if (points != null) {
			for (final Object p : points) {
				if (p instanceof Tuple3d d) {
					box.include(d);
				} else if (p instanceof Tuple3f f) {
					box.expand(f.x, f.y, f.z);
				}
			}
		}
		return box;
	}

	/** The box of the points (of doubles or floats) as a {@link Builder}; an empty box for none. */
	public static Builder fromVertices(final Collection<?> points) {
		final Builder box = new Builder();
		if (points != null) {
			for (final Object p : points) {
				if (p instanceof Tuple3d d) {
					box.include(d);
				} else if (p instanceof Tuple3f f) {
					box.include(f);
				}
			}
		}
		return box;
	}

	public static Builder boundsOf(final Collection<?> points) {
		return fromVertices(points);
	}
}
