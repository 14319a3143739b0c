package unnamed;

import geometry.Point3;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;

import patch.PatchItem;

/**
 * The section of the clouds at a picked point: the points of a slab through it across the direction it was seen
 * along, in the slab's own coordinates (x and y across the direction, z along it).
 */
final class CloudSection {

	/** The half thickness of the slab, and its half width and height, in metres. */
	static final double HALF_THICKNESS = 0.02;
	static final double HALF_SIZE = 5.0;

	private CloudSection() {
	}

	static List<double[]> of(final List<Loader> loaders, final Point3 at, final Vector3 direction, final int threads) {
		final Frame frame = new Frame();
		frame.setAxis(direction != null && direction.lengthSquared() > 0 ? direction : new Vector3(0, 0, 1), false);
		frame.setOrigin(at);
		final List<PatchItem> slab = List.of(new PatchItem(Profile.create(frame, null, HALF_SIZE, HALF_SIZE, HALF_THICKNESS)));
		final List<double[]> points = new ArrayList<>();
		for (final DepthKey k : CloudQuery.collect(slab, loaders, null, null, false, threads, null, 0, DefaultItem::new,
				null, 0, 1)) {
			points.add(new double[] { frame.xOf(k.x(), k.y(), k.z()), frame.yOf(k.x(), k.y(), k.z()),
					frame.heightOf(k.x(), k.y(), k.z()) });
		}
		return points;
	}
}
