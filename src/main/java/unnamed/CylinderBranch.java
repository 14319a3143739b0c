package unnamed;

import geometry.Vector3;
import geometry.Vector33;
import geometry.Vector34;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3d;

/**
 * A cylinder made for another shape (the disc of a solid shape): from a bottom to a top point with a radius, its
 * ends closed or left open.
 */
public class CylinderBranch extends BranchItem {

	private static final int SEGMENTS = 32;

	private final Vector33 bottom = new Vector33();
	private final Vector33 top = new Vector33(0.0, 0.0, 1.0);
	private final Vector3 axis = new Vector3(0.0, 0.0, 1.0);
	private double length = 1.0;
	private double radius;
	private boolean[] caps = { true, true };

	public CylinderBranch(final AppContext context, final CacheStats stats) {
		super(context, stats);
	}

	/** Places the cylinder from the bottom to the top point with the radius. */
	public void setAxis(final Tuple3d from, final Tuple3d to, final double radius) {
		bottom.set(from);
		top.set(to);
		this.radius = Math.abs(radius);
		rebuildGeometry();
	}

	/** Whether the bottom and the top end are closed. */
	public void setCapFlags(final boolean[] flags) {
		caps = flags != null && flags.length >= 2 ? flags.clone() : new boolean[] { true, true };
	}

	/** Computes the axis and the box of the cylinder again. */
	public void rebuildGeometry() {
		axis.set(top.x - bottom.x, top.y - bottom.y, top.z - bottom.z);
		length = axis.length();
		if (length > 0) {
			axis.scale(1.0 / length);
		}
		final Builder box = new Builder();
		for (final Vector33 end : List.of(bottom, top)) {
			// an end disc reaches radius * sin(angle of the axis to each world axis) out along it
			box.include(end.x - radius * Math.sqrt(1 - axis.x * axis.x), end.y - radius * Math.sqrt(1 - axis.y * axis.y),
					end.z - radius * Math.sqrt(1 - axis.z * axis.z));
			box.include(end.x + radius * Math.sqrt(1 - axis.x * axis.x), end.y + radius * Math.sqrt(1 - axis.y * axis.y),
					end.z + radius * Math.sqrt(1 - axis.z * axis.z));
		}
		setBounds(box);
	}

	/** Where the point lies along the axis from the bottom, and how far from the axis. */
	private double[] cylindrical(final double x, final double y, final double z) {
		final double dx = x - bottom.x, dy = y - bottom.y, dz = z - bottom.z;
		final double t = dx * axis.x + dy * axis.y + dz * axis.z;
		final double rx = dx - t * axis.x, ry = dy - t * axis.y, rz = dz - t * axis.z;
		return new double[] { t, Math.sqrt(rx * rx + ry * ry + rz * rz) };
	}

	@Override
	public boolean isSolid() {
		return true;
	}

	@Override
	public double getVolume() {
		return Math.PI * radius * radius * length;
	}

	@Override
	public float getBoundingRadius() {
		return (float) Math.hypot(radius, length / 2);
	}

	@Override
	public boolean containsPoint(final double x, final double y, final double z) {
		final double[] c = cylindrical(x, y, z);
		return c[0] >= 0 && c[0] <= length && c[1] <= radius;
	}

	/** The distance of the point from the solid cylinder; 0 inside. */
	@Override
	public double distanceTo(final double x, final double y, final double z) {
		final double[] c = cylindrical(x, y, z);
		final double along = Math.max(Math.max(-c[0], c[0] - length), 0.0);
		final double across = Math.max(c[1] - radius, 0.0);
		return Math.hypot(along, across);
	}

	/** The distance of the point from the cylinder's surface: positive outside, negative inside. */
	@Override
	public double surfaceDistance(final double x, final double y, final double z) {
		if (!containsPoint(x, y, z)) {
			return distanceTo(x, y, z);
		}
		final double[] c = cylindrical(x, y, z);
		return -Math.min(radius - c[1], Math.min(c[0], length - c[0]));
	}

	/** Where a ray first meets the cylinder's side or a closed end, with the outward normal there; null for none. */
	@Override
	public Hit hitTest(final Vector33 origin, final Vector3 direction) {
		if (origin == null || direction == null || length <= 0) {
			return null;
		}
		final Vector3 w = new Vector3(origin.x - bottom.x, origin.y - bottom.y, origin.z - bottom.z);
		final double wa = w.dot(axis), da = direction.dot(axis);
		final Vector3 wr = new Vector3(w.x - wa * axis.x, w.y - wa * axis.y, w.z - wa * axis.z);
		final Vector3 dr = new Vector3(direction.x - da * axis.x, direction.y - da * axis.y, direction.z - da * axis.z);
		double best = Double.POSITIVE_INFINITY;
		Vector3 normal = null;
		final double a = dr.dot(dr), b = 2 * wr.dot(dr), c = wr.dot(wr) - radius * radius;
		final double disc = b * b - 4 * a * c;
		if (a > 1e-15 && disc >= 0) {
			for (final double s : new double[] { (-b - Math.sqrt(disc)) / (2 * a), (-b + Math.sqrt(disc)) / (2 * a) }) {
				final double t = wa + s * da;
				if (s >= 0 && s < best && t >= 0 && t <= length) {
					best = s;
					normal = new Vector3(wr.x + s * dr.x, wr.y + s * dr.y, wr.z + s * dr.z);
				}
			}
		}
		for (int end = 0; end < 2 && Math.abs(da) > 1e-15; end++) {
			final double s = ((end == 0 ? 0 : length) - wa) / da;
			final double rx = wr.x + s * dr.x, ry = wr.y + s * dr.y, rz = wr.z + s * dr.z;
			if (caps[end] && s >= 0 && s < best && rx * rx + ry * ry + rz * rz <= radius * radius) {
				best = s;
				normal = new Vector3(axis);
				if (end == 0) {
					normal.negate();
				}
			}
		}
		if (normal == null) {
			return null;
		}
		normal.normalize();
		final Hit hit = new Hit(new Vector33(origin.x + best * direction.x, origin.y + best * direction.y,
				origin.z + best * direction.z), normal);
		hit.setColor(getColor() != null ? getColor().getRGB() : 0);
		return hit;
	}

	/** The scene of the cylinder: the circles of its ends and lines along its side between them. */
	@Override
	public BranchGroup createBranchGroup(final ViewHandle view) {
		final BranchGroup group = new BranchGroup();
		if (length <= 0 || radius <= 0) {
			return group;
		}
		final Handle frame = new Handle();
		frame.setOrigin(bottom);
		final Vector3 any = Math.abs(axis.z) < 0.9 ? new Vector3(0, 0, 1) : new Vector3(1, 0, 0);
		final Vector3 x = new Vector3();
		x.cross(any, axis);
		frame.setAxes(x, crossed(axis, x), false, false);
		final List<Vector34> lower = new ArrayList<>();
		final List<Vector34> upper = new ArrayList<>();
		for (final Vector34 p : Tessellator.tessellate(frame, radius, SEGMENTS)) {
			lower.add(p);
			upper.add(new Vector34((float) (p.x + length * axis.x), (float) (p.y + length * axis.y),
					(float) (p.z + length * axis.z)));
		}
		final String key = getStyle() != null ? getStyle() : "";
		Lines.addCurve(group, lower, getColor(), key, true, isPickable(), 0, false, view, isSelected(), isHovered(),
				false, getLabel());
		Lines.addCurve(group, upper, getColor(), key, true, isPickable(), 0, false, view, isSelected(), isHovered(),
				false, getLabel());
		for (int i = 0; i < SEGMENTS; i += SEGMENTS / 4) {
			Lines.addCurve(group, List.of(lower.get(i), upper.get(i)), getColor(), key, false, isPickable(), 0, false,
					view, isSelected(), isHovered(), false, getLabel());
		}
		return group;
	}

	private static Vector3 crossed(final Vector3 a, final Vector3 b) {
		final Vector3 c = new Vector3();
		c.cross(a, b);
		return c;
	}
}
