package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The points an indexing job keeps in the nodes of its tree: a point closer than the spacing to one kept before in
 * its node is dropped (a spacing of 0 or less keeps all). The kept points are looked up by cubes of the spacing's side.
 */
public class SpacingFilter {

	private final double spacing;
	private final Map<Object, Map<Long, List<double[]>>> kept = new HashMap<>();

	public SpacingFilter(final double spacing) {
		this.spacing = spacing;
	}

	/** Whether the point is kept in the node; a kept point is noted. */
	public synchronized boolean keep(final Object node, final double x, final double y, final double z) {
		if (!(spacing > 0)) {
			return true;
		}
		final Map<Long, List<double[]>> cubes = kept.computeIfAbsent(node, n -> new HashMap<>());
		final long cx = (long) Math.floor(x / spacing), cy = (long) Math.floor(y / spacing);
		final long cz = (long) Math.floor(z / spacing);
		for (long i = cx - 1; i <= cx + 1; i++) {
			for (long j = cy - 1; j <= cy + 1; j++) {
				for (long k = cz - 1; k <= cz + 1; k++) {
					for (final double[] p : cubes.getOrDefault(cube(i, j, k), List.of())) {
						final double dx = p[0] - x, dy = p[1] - y, dz = p[2] - z;
						if (dx * dx + dy * dy + dz * dz < spacing * spacing) {
							return false;
						}
					}
				}
			}
		}
		cubes.computeIfAbsent(cube(cx, cy, cz), c -> new ArrayList<>()).add(new double[] { x, y, z });
		return true;
	}

	/** The key of a cube; cubes that share one are only compared more. */
	private static long cube(final long i, final long j, final long k) {
		return i * 73856093L ^ j * 19349663L ^ k * 83492791L;
	}
}
