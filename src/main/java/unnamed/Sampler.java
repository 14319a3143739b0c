package unnamed;

import geometry.Point3;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Traces the points around a place. */
public final class Sampler {

	private Sampler() {
	}

	/**
	 * The points of items within reach of the centre, nearest first, at most max of them (reach: steps percent of
	 * the radius r, at least r); null when fewer than three are found.
	 */
	public static List<Point3> traceRing(final Point3 center, final Object context, final int steps, final double r,
			final List<? extends DepthKey> items, final int max) {
		final double reach = r * Math.max(steps, 100) / 100.0;
		final List<Point3> found = new ArrayList<>();
		for (final DepthKey k : items == null ? List.<DepthKey>of() : items) {
			final Point3 p = k.position();
			if (p.distance(center) <= reach) {
				found.add(p);
			}
		}
		found.sort(Comparator.comparingDouble(p -> p.distance(center)));
		final List<Point3> ring = found.size() > max ? new ArrayList<>(found.subList(0, max)) : found;
		return ring.size() < 3 ? null : ring;
	}
}
