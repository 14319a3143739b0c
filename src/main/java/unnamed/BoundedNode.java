package unnamed;

import error.Point3d;
import error.Vector3;

import java.awt.Color;

import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Color3f;

/**
 * The construction geometry of a shape that is a box in a frame: from (minX, minY, minZ) to (maxX, maxY, maxZ) in
 * the frame's coordinates, some of its six faces (-x, +x, -y, +y, -z, +z) left open.
 */
public class BoundedNode extends NodeEvent {

	private ProjectionFrame frame = new ProjectionFrame();
	private final double[] min = new double[3];
	private final double[] max = new double[3];
	private boolean[] open = new boolean[6];
	private Color color = Color.YELLOW;

	public BoundedNode(final Object target) {
		super(target);
	}

	public void setBounds(final AxisFrame frame, final double minX, final double minY, final double minZ,
			final double maxX, final double maxY, final double maxZ) {
		this.frame = new ProjectionFrame(frame);
		min[0] = minX;
		min[1] = minY;
		min[2] = minZ;
		max[0] = maxX;
		max[1] = maxY;
		max[2] = maxZ;
		recalculate();
	}

	/** Which of the faces -x, +x, -y, +y, -z, +z are open (not counted as surface). */
	public void setOpenFaces(final boolean[] open) {
		this.open = open.clone();
	}

	@Override
	public void setColor(final Color newColor, final boolean notify, final boolean all) {
		super.setColor(newColor, notify, all);
		color = newColor;
	}

	private Point3d corner(final int i) {
		return frame.toWorld((i & 1) == 0 ? min[0] : max[0], (i & 2) == 0 ? min[1] : max[1],
				(i & 4) == 0 ? min[2] : max[2]);
	}

	@Override
	public Box2 getExtents() {
		final Box2 box = new Box2();
		for (int i = 0; i < 8; i++) {
			box.include(corner(i));
		}
		return box;
	}

	/** The distance of the point from the closed faces of the box (0 inside it). */
	@Override
	public double distanceTo(final double x, final double y, final double z) {
		final Point3d p = frame.toLocal(new Point3d(x, y, z));
		final double[] q = { p.x, p.y, p.z };
		double inside = Double.POSITIVE_INFINITY;
		double outside = 0.0;
		for (int a = 0; a < 3; a++) {
			final double below = min[a] - q[a];
			final double above = q[a] - max[a];
			outside += Math.pow(Math.max(0, Math.max(below, above)), 2);
			if (!open[2 * a]) {
				inside = Math.min(inside, -below);
			}
			if (!open[2 * a + 1]) {
				inside = Math.min(inside, -above);
			}
		}
		return outside > 0 ? Math.sqrt(outside) : Math.max(0, inside);
	}

	/** Where the ray meets the box (slab method, in the frame's coordinates); null when it misses. */
	@Override
	public HitResult hitTest(final Point3d origin, final Vector3 direction) {
		final Point3d o = frame.toLocal(origin);
		final Vector3 d = frame.toLocal(direction.x, direction.y, direction.z);
		final double[] oo = { o.x, o.y, o.z };
		final double[] dd = { d.x, d.y, d.z };
		double t0 = 0.0;
		double t1 = Double.POSITIVE_INFINITY;
		int axis = -1;
		for (int a = 0; a < 3; a++) {
			if (dd[a] == 0.0) {
				if (oo[a] < min[a] || oo[a] > max[a]) {
					return null;
				}
				continue;
			}
			double near = (min[a] - oo[a]) / dd[a];
			double far = (max[a] - oo[a]) / dd[a];
			if (near > far) {
				final double t = near;
				near = far;
				far = t;
			}
			if (near > t0) {
				t0 = near;
				axis = a;
			}
			t1 = Math.min(t1, far);
			if (t0 > t1) {
				return null;
			}
		}
		final Point3d hit = new Point3d(origin.x + t0 * direction.x, origin.y + t0 * direction.y,
				origin.z + t0 * direction.z);
		final double[] n = new double[3];
		if (axis >= 0) {
			n[axis] = dd[axis] > 0 ? -1.0 : 1.0;
		}
		return new HitResult(hit, frame.projectVector(n[0], n[1], n[2]));
	}

	/** The twelve edges of the box as lines. */
	@Override
	public RenderedNode render(final ViewHandle view, final Object owner) {
		final int[][] edges = { { 0, 1 }, { 2, 3 }, { 4, 5 }, { 6, 7 }, { 0, 2 }, { 1, 3 }, { 4, 6 }, { 5, 7 },
				{ 0, 4 }, { 1, 5 }, { 2, 6 }, { 3, 7 } };
		final LineArray lines = new LineArray(2 * edges.length, GeometryArray.COORDINATES | GeometryArray.COLOR_3);
		final Color3f c = new Color3f(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f);
		for (int i = 0; i < edges.length; i++) {
			lines.setCoordinate(2 * i, corner(edges[i][0]));
			lines.setCoordinate(2 * i + 1, corner(edges[i][1]));
			lines.setColor(2 * i, c);
			lines.setColor(2 * i + 1, c);
		}
		final SceneNode node = new SceneNode();
		node.addChild(new Shape3D(lines));
		return new RenderedNode(node);
	}
}
