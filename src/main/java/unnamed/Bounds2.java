package unnamed;

import error.AngleRange;
import geometry.Vector3;
import geometry.Vector33;
import geometry.Vector34;

import java.util.List;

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
		min.set(down(Math.min(min.x, x)), down(Math.min(min.y, y)), down(Math.min(min.z, z)));
		max.set(up(Math.max(max.x, x)), up(Math.max(max.y, y)), up(Math.max(max.z, z)));
	}

	/** The largest float not above v. */
	private static float down(final double v) {
		final float f = (float) v;
		return f > v ? Math.nextDown(f) : f;
	}

	/** The smallest float not below v. */
	private static float up(final double v) {
		final float f = (float) v;
		return f < v ? Math.nextUp(f) : f;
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

	public void include(final Builder other) {
		if (other != null && other.isValid()) {
			include(other.getMin());
			include(other.getMax());
		}
	}

	public void include(final Box2 other) {
		if (Box2.isValid(other)) {
			include(other.getMin());
			include(other.getMax());
		}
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

	/** How the triangles (three indices each into the outline's points) lie against the box. */
	public Containment classify(final Outline outline, final List<Integer> indices, final Object options) {
		return classify(outline.getPoints(), indices);
	}

	/** How the triangles (three indices each into the index's points) lie against the box. */
	public Containment contains(final SpatialIndex index, final List<Integer> indices, final Object options) {
		return classify(index.getPoints(), indices);
	}

	/** INCLUDED when all the triangles lie in the box, PARTIALLY when one meets it, else EXCLUDED. */
	private Containment classify(final List<? extends Tuple3d> points, final List<Integer> indices) {
		if (!isDefined() || indices == null || indices.size() < 3) {
			return Containment.EXCLUDED;
		}
		boolean all = true, any = false;
		for (int t = 0; t + 2 < indices.size(); t += 3) {
			final Tuple3d a = points.get(indices.get(t)), b = points.get(indices.get(t + 1)), c = points.get(indices.get(t + 2));
			all &= inside(a) && inside(b) && inside(c);
			any = any || meets(a, b, c);
		}
		return all ? Containment.INCLUDED : any ? Containment.PARTIALLY : Containment.EXCLUDED;
	}

	private boolean inside(final Tuple3d p) {
		return p.x >= min.x && p.x <= max.x && p.y >= min.y && p.y <= max.y && p.z >= min.z && p.z <= max.z;
	}

	/** Whether the triangle meets the box: a corner inside, an edge through it, or an edge of the box through it. */
	private boolean meets(final Tuple3d a, final Tuple3d b, final Tuple3d c) {
		if (inside(a) || inside(b) || inside(c)) {
			return true;
		}
		final Tuple3d[][] edges = { { a, b }, { b, c }, { c, a } };
		for (final Tuple3d[] e : edges) {
			if (segmentMeets(e[0], e[1])) {
				return true;
			}
		}
		final double[] lo = { min.x, min.y, min.z }, hi = { max.x, max.y, max.z };
		for (int i = 0; i < 8; i++) {
			for (int axis = 0; axis < 3; axis++) {
				if ((i >> axis & 1) == 0) {
					final int j = i | 1 << axis;
					final Vector33 p = new Vector33((i & 1) == 0 ? lo[0] : hi[0], (i & 2) == 0 ? lo[1] : hi[1], (i & 4) == 0 ? lo[2] : hi[2]);
					final Vector33 q = new Vector33((j & 1) == 0 ? lo[0] : hi[0], (j & 2) == 0 ? lo[1] : hi[1], (j & 4) == 0 ? lo[2] : hi[2]);
					if (segmentCrossesTriangle(p, q, a, b, c)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/** Whether the segment from p to q passes through the box (slab test over t in [0, 1]). */
	private boolean segmentMeets(final Tuple3d p, final Tuple3d q) {
		final double[] o = { p.x, p.y, p.z }, d = { q.x - p.x, q.y - p.y, q.z - p.z };
		final double[] lo = { min.x, min.y, min.z }, hi = { max.x, max.y, max.z };
		double t0 = 0, t1 = 1;
		for (int i = 0; i < 3; i++) {
			if (Math.abs(d[i]) < 1e-15) {
				if (o[i] < lo[i] || o[i] > hi[i]) {
					return false;
				}
				continue;
			}
			final double u = (lo[i] - o[i]) / d[i], v = (hi[i] - o[i]) / d[i];
			t0 = Math.max(t0, Math.min(u, v));
			t1 = Math.min(t1, Math.max(u, v));
		}
		return t0 <= t1;
	}

	/** Whether the segment from p to q crosses the triangle (Moeller-Trumbore, t in [0, 1]). */
	private static boolean segmentCrossesTriangle(final Tuple3d p, final Tuple3d q, final Tuple3d a, final Tuple3d b,
			final Tuple3d c) {
		final Vector3 d = new Vector3(q.x - p.x, q.y - p.y, q.z - p.z);
		final Vector3 e1 = new Vector3(b.x - a.x, b.y - a.y, b.z - a.z), e2 = new Vector3(c.x - a.x, c.y - a.y, c.z - a.z);
		final Vector3 h = new Vector3();
		h.cross(d, e2);
		final double det = e1.dot(h);
		if (Math.abs(det) < 1e-15) {
			return false;
		}
		final Vector3 s = new Vector3(p.x - a.x, p.y - a.y, p.z - a.z);
		final double u = s.dot(h) / det;
		if (u < 0 || u > 1) {
			return false;
		}
		final Vector3 k = new Vector3();
		k.cross(s, e1);
		final double v = d.dot(k) / det;
		if (v < 0 || u + v > 1) {
			return false;
		}
		final double t = e2.dot(k) / det;
		return t >= 0 && t <= 1;
	}

	/** Whether the box holds anything (see {@link #isValid(Bounds2)}). */
	public static boolean f(final Bounds2 b) {
		return isValid(b);
	}

	/** The centre of the box. */
	public Vector33 af() {
		return getCenter();
	}

	/** Takes the point into the box. */
	public void e(final Tuple3d p) {
		include(p);
	}
}
