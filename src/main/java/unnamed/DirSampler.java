package unnamed;

import Config2.Reference;

import geometry.Attitude;

import java.util.ArrayList;
import java.util.List;

/** The sampling of directions of {@link NormalUtil} for the shape builder's directions. */
public final class DirSampler {

	private DirSampler() {
	}

	/** Adds d unless the list has it; with either, its opposite counts as the same too. */
	public static void add(final Reference d, final List<Reference> list, final boolean either) {
		if (d == null) {
			return;
		}
		final List<Attitude> known = new ArrayList<>();
		for (final Reference r : list) {
			known.add(new Attitude(r.x, r.y, r.z));
		}
		final int before = known.size();
		NormalUtil.add(new Attitude(d.x, d.y, d.z), known, either);
		if (known.size() > before) {
			final Attitude u = known.get(before);
			list.add(new Reference((float) u.x, (float) u.y, (float) u.z));
		}
	}

	/** The directions on cones about the axis (see {@link NormalUtil#ring}). */
	public static Reference[] spread(final int count, final Reference axis, final double angle, final boolean withAxis) {
		final Attitude[] ring = NormalUtil.ring(count, axis == null ? null : new Attitude(axis.x, axis.y, axis.z), angle,
				withAxis);
		final Reference[] out = new Reference[ring.length];
		for (int i = 0; i < ring.length; i++) {
			out[i] = new Reference((float) ring[i].x, (float) ring[i].y, (float) ring[i].z);
		}
		return out;
	}
}
