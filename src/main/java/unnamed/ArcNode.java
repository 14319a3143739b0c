package unnamed;

import error.Point3d;
import error.Vector3;

import java.awt.Color;

import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Color3f;

/**
 * The construction geometry of a round shape: a cylinder from a bottom point to a top point with its radius, its
 * two end discs closed or not.
 */
public class ArcNode extends NodeEvent {

	private static final int SEGMENTS = 32;

	private Point3d bottom = new Point3d();
	private Point3d top = new Point3d(0.0, 0.0, 1.0);
	private double radius;
	private boolean[] caps = new boolean[2];
	private Color color = Color.YELLOW;
	private final ProjectionFrame frame = new ProjectionFrame();

	/** @param ownerFrame the frame of the owner of the shape (the axis is set in world terms) */
	public ArcNode(final Object shape, final Object parent, final Object ownerFrame, final Object listener) {
		super(shape);
	}

	public void setAxis(final org.jogamp.vecmath.Tuple3d bottom, final org.jogamp.vecmath.Tuple3d top, final double radius) {
		this.bottom = new Point3d(bottom);
		this.top = new Point3d(top);
		this.radius = radius;
		recalculate();
	}

	/** Whether the bottom and the top disc are closed. */
	public void setCaps(final boolean[] caps) {
		this.caps = caps.clone();
	}

	@Override
	public void recalculate() {
		super.recalculate();
		frame.setOrigin(bottom);
		final Vector3 axis = VectorMath.difference(top, bottom);
		if (axis.length() > 0.0) {
			frame.setAxis(axis, true);
		}
	}

	@Override
	public void setColor(final Color newColor, final boolean notify, final boolean all) {
		super.setColor(newColor, notify, all);
		color = newColor;
	}

	private double length() {
		return bottom.distance(top);
	}

	@Override
	public Box2 getExtents() {
		final Box2 box = new Box2();
		for (int i = 0; i < SEGMENTS; i++) {
			final double a = 2.0 * Math.PI * i / SEGMENTS;
			box.include(frame.toWorld(radius * Math.cos(a), radius * Math.sin(a), 0.0));
			box.include(frame.toWorld(radius * Math.cos(a), radius * Math.sin(a), length()));
		}
		return box;
	}

	/** The distance of the point from the mantle and the closed discs of the cylinder. */
	@Override
	public double distanceTo(final double x, final double y, final double z) {
		final Point3d p = frame.toLocal(new Point3d(x, y, z));
		final double r = Math.hypot(p.x, p.y);
		final double h = length();
		final double outR = Math.max(0.0, r - radius);
		final double outZ = Math.max(0.0, Math.max(-p.z, p.z - h));
		if (outR > 0.0 || outZ > 0.0) {
			return Math.hypot(outR, outZ);
		}
		double d = radius - r;
		if (caps[0]) {
			d = Math.min(d, p.z);
		}
		if (caps[1]) {
			d = Math.min(d, h - p.z);
		}
		return d;
	}

	/** Where the ray first meets the mantle of the cylinder (between its ends); null when it misses. */
	@Override
	public HitResult hitTest(final Point3d origin, final Vector3 direction) {
		final Point3d o = frame.toLocal(origin);
		final Vector3 d = frame.toLocal(direction.x, direction.y, direction.z);
		final double a = d.x * d.x + d.y * d.y;
		final double b = 2.0 * (o.x * d.x + o.y * d.y);
		final double c = o.x * o.x + o.y * o.y - radius * radius;
		final double disc = b * b - 4.0 * a * c;
		if (a == 0.0 || disc < 0.0) {
			return null;
		}
		for (final double t : new double[] { (-b - Math.sqrt(disc)) / (2.0 * a), (-b + Math.sqrt(disc)) / (2.0 * a) }) {
			final double z = o.z + t * d.z;
			if (t >= 0.0 && z >= 0.0 && z <= length()) {
				final double hx = o.x + t * d.x;
				final double hy = o.y + t * d.y;
				return new HitResult(frame.toWorld(hx, hy, z), frame.projectVector(hx / radius, hy / radius, 0.0));
			}
		}
		return null;
	}

	/** The two rims of the cylinder and four lines along it. */
	@Override
	public RenderedNode render(final ViewHandle view, final Object owner) {
		final LineArray lines = new LineArray(4 * SEGMENTS + 8, GeometryArray.COORDINATES | GeometryArray.COLOR_3);
		final Color3f c = new Color3f(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f);
		int k = 0;
		for (int i = 0; i < SEGMENTS; i++) {
			final double a0 = 2.0 * Math.PI * i / SEGMENTS;
			final double a1 = 2.0 * Math.PI * (i + 1) / SEGMENTS;
			for (final double z : new double[] { 0.0, length() }) {
				lines.setCoordinate(k++, frame.toWorld(radius * Math.cos(a0), radius * Math.sin(a0), z));
				lines.setCoordinate(k++, frame.toWorld(radius * Math.cos(a1), radius * Math.sin(a1), z));
			}
		}
		for (int i = 0; i < 4; i++) {
			final double a = Math.PI / 2.0 * i;
			lines.setCoordinate(k++, frame.toWorld(radius * Math.cos(a), radius * Math.sin(a), 0.0));
			lines.setCoordinate(k++, frame.toWorld(radius * Math.cos(a), radius * Math.sin(a), length()));
		}
		for (int i = 0; i < k; i++) {
			lines.setColor(i, c);
		}
		final SceneNode node = new SceneNode();
		node.addChild(new Shape3D(lines));
		return new RenderedNode(node);
	}
}
