package patch;

import geometry.Point3;

import unnamed.Profile;
import unnamed.ResultsModel;

/** A part of space whose points a search collects: a box in a frame or a placed cylinder, with the box that holds it. */
public class PatchItem {

	private final Profile profile;
	private final ResultsModel cylinder;
	private final Point3 min = new Point3(Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE);
	private final Point3 max = new Point3(-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE);

	public PatchItem(final Profile profile) {
		this.profile = profile;
		this.cylinder = null;
		for (final Point3 p : profile.corners()) {
			include(p, 0);
		}
	}

	public PatchItem(final ResultsModel cylinder) {
		this.profile = null;
		this.cylinder = cylinder;
		final double r = cylinder.height(false);
		include(cylinder.point(0, false), r);
		include(cylinder.point(1, false), r);
	}

	private void include(final Point3 p, final double r) {
		min.set(Math.min(min.x, p.x - r), Math.min(min.y, p.y - r), Math.min(min.z, p.z - r));
		max.set(Math.max(max.x, p.x + r), Math.max(max.y, p.y + r), Math.max(max.z, p.z + r));
	}

	public boolean contains(final double x, final double y, final double z) {
		return profile != null ? profile.contains(x, y, z) : cylinder.contains(x, y, z);
	}

	/** Whether the part may hold points of the box from lo to hi. */
	public boolean overlaps(final Point3 lo, final Point3 hi) {
		return lo.x <= max.x && hi.x >= min.x && lo.y <= max.y && hi.y >= min.y && lo.z <= max.z && hi.z >= min.z;
	}
}
