package unnamed;

import error.AngleRange;
import geometry.Vector3;
import geometry.Vector33;
import geometry.Vector34;

import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** An axis-aligned box; empty (undefined) until a point or box is included. */
public class Bounds2 {

	private final Vector34 min = new Vector34(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY);
	private final Vector34 max = new Vector34(Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);

	public Bounds2() {
	}

	public Bounds2(final Bounds2 other) {
		min.set(other.min);
		max.set(other.max);
	}

	/** The rectangle spanned by an x interval and a y interval (each given as from, to), at z = 0. */
	public Bounds2(final Tuple2d xRange, final Tuple2d yRange) {
		include(xRange.x, yRange.x, 0.0);
		include(xRange.y, yRange.y, 0.0);
	}

	/**
	 * The box, in the coordinates of a frame, around the width by height rectangle centred on a handle in the
	 * handle's xy plane.
	 */
	public static Bounds2 fromHandle(final Handle handle, final Handle frame, final double width, final double height) {
		final Bounds2 b = new Bounds2();
		for (int i = 0; i < 4; i++) {
			final Vector33 corner = handle.pointAt((i == 1 || i == 2 ? 0.5 : -0.5) * width, (i >= 2 ? 0.5 : -0.5) * height, 0.0);
			b.include(frame.transformPoint(corner));
		}
		return b;
	}

	public static boolean isValid(final Bounds2 b) {
		return b != null && b.isDefined();
	}

	public static boolean isValidBounds(final Bounds2 b) {
		return isValid(b);
	}

	public boolean isValid() {
		return isDefined();
	}

	public boolean isDefined() {
		return min.x <= max.x && min.y <= max.y && min.z <= max.z;
	}

	public void include(final double x, final double y, final double z) {
		min.set((float) Math.min(min.x, x), (float) Math.min(min.y, y), (float) Math.min(min.z, z));
		max.set((float) Math.max(max.x, x), (float) Math.max(max.y, y), (float) Math.max(max.z, z));
	}

	public void include(final Tuple3d p) {
		include(p.x, p.y, p.z);
	}

	public void include(final Tuple3f p) {
		include(p.x, p.y, p.z);
	}

	public void include(final Bounds2 other) {
		if (isValid(other)) {
			include(other.min);
			include(other.max);
		}
	}

	public void extend(final double x, final double y, final double z) {
		include(x, y, z);
	}

	public boolean hasPoints() {
		return isDefined();
	}

	/** A corner of the box: bit 0 of the index picks max x, bit 1 max y, bit 2 max z. */
	public Vector34 corner(final int index) {
		return new Vector34((index & 1) != 0 ? max.x : min.x, (index & 2) != 0 ? max.y : min.y,
				(index & 4) != 0 ? max.z : min.z);
	}

	public boolean containsPoint(final double x, final double y, final double z) {
		return isDefined() && x >= min.x && x <= max.x && y >= min.y && y <= max.y && z >= min.z && z <= max.z;
	}

	public double distance(final double x, final double y, final double z) {
		return distanceTo(x, y, z);
	}

	/** Whether the boxes overlap. */
	public boolean intersects(final Bounds2 other) {
		return isDefined() && isValid(other) && min.x <= other.max.x && other.min.x <= max.x && min.y <= other.max.y
				&& other.min.y <= max.y && min.z <= other.max.z && other.min.z <= max.z;
	}

	/** Grows the box by the given margin on every side. */
	public void expandAll(final double margin) {
		include(min.x - margin, min.y - margin, min.z - margin);
		include(max.x + margin, max.y + margin, max.z + margin);
	}

	public Vector34 getMin() {
		return new Vector34(min);
	}

	public Vector34 getMax() {
		return new Vector34(max);
	}

	public Vector33 getCenter() {
		return new Vector33(0.5 * ((double) min.x + max.x), 0.5 * ((double) min.y + max.y), 0.5 * ((double) min.z + max.z));
	}

	public double getSizeX() {
		return isDefined() ? (double) max.x - min.x : 0.0;
	}

	public double getSizeY() {
		return isDefined() ? (double) max.y - min.y : 0.0;
	}

	public double getSizeZ() {
		return isDefined() ? (double) max.z - min.z : 0.0;
	}

	public double getWidth() {
		return getSizeX();
	}

	public double getHeight() {
		return getSizeY();
	}

	public AngleRange getFirst() {
		return new AngleRange(min.x, max.x);
	}

	public AngleRange getSecond() {
		return new AngleRange(min.y, max.y);
	}

	/** The four corners of the bottom face (lowest y), counter-clockwise seen from above, so its normal is +y. */
	public Vector34[] getCorners() {
		return new Vector34[] { new Vector34(min.x, min.y, min.z), new Vector34(min.x, min.y, max.z),
				new Vector34(max.x, min.y, max.z), new Vector34(max.x, min.y, min.z) };
	}

	/** Distance of a point from the box; 0 inside. */
	public double distanceTo(final double x, final double y, final double z) {
		final double dx = Math.max(Math.max(min.x - x, x - max.x), 0.0);
		final double dy = Math.max(Math.max(min.y - y, y - max.y), 0.0);
		final double dz = Math.max(Math.max(min.z - z, z - max.z), 0.0);
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	/** Where a ray first enters the box (slab method), with the normal of the face it enters by, or null. */
	public Hit intersectRay(final Tuple3d from, final Tuple3d direction) {
		final double[] o = { from.x, from.y, from.z }, d = { direction.x, direction.y, direction.z };
		final double[] lo = { min.x, min.y, min.z }, hi = { max.x, max.y, max.z };
		double near = Double.NEGATIVE_INFINITY, far = Double.POSITIVE_INFINITY;
		int axis = -1;
		double sign = 0.0;
		for (int i = 0; i < 3; i++) {
			if (Math.abs(d[i]) < 1e-15) {
				if (o[i] < lo[i] || o[i] > hi[i]) {
					return null;
				}
				continue;
			}
			double t0 = (lo[i] - o[i]) / d[i], t1 = (hi[i] - o[i]) / d[i];
			final double s = t0 <= t1 ? -1.0 : 1.0;
			if (t0 > t1) {
				final double t = t0;
				t0 = t1;
				t1 = t;
			}
			if (t0 > near) {
				near = t0;
				axis = i;
				sign = s;
			}
			far = Math.min(far, t1);
		}
		if (!isDefined() || near > far || far < 0.0) {
			return null;
		}
		final double t = Math.max(near, 0.0);
		final Vector3 n = new Vector3();
		if (axis >= 0) {
			n.setX(axis == 0 ? sign : 0.0);
			n.setY(axis == 1 ? sign : 0.0);
			n.setZ(axis == 2 ? sign : 0.0);
		}
		return new Hit(new Vector33(o[0] + t * d[0], o[1] + t * d[1], o[2] + t * d[2]), n);
	}
}
