package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;

/** Finds the photo taken at a position: the registered photo whose position is nearest. */
public final class PhotoLocator {
	private static final Map<Photo, Point3d> POSITIONS = new ConcurrentHashMap<>();

	private PhotoLocator() {
	}

	/** Records where the photo was taken. */
	public static void register(final Photo photo, final Tuple3d position) {
		POSITIONS.put(photo, new Point3d(position));
	}

	/** The photo nearest the position, or null when none is registered. */
	public static Photo find(final Tuple3d position) {
		Photo best = null;
		double bestDistance = Double.MAX_VALUE;
		for (final Map.Entry<Photo, Point3d> e : POSITIONS.entrySet()) {
			final double d = e.getValue().distanceSquared(new Point3d(position));
			if (d < bestDistance) {
				bestDistance = d;
				best = e.getKey();
			}
		}
		return best;
	}
}
