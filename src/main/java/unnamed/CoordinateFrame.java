package unnamed;

import geometry.Attitude;
import geometry.Point3;
import geometry.Vector3;
import geometry.Vector33;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Tuple3d;

/**
 * A right-handed frame in space under the names the features (QuadPanel, OrientedCylinder) use: an origin and
 * three unit axes, z its normal (its axis). Points and directions go between its coordinates and the world's.
 */
public class CoordinateFrame {

	private final Vector33 origin = new Vector33();
	private final Vector3 xAxis = new Vector3(1.0, 0.0, 0.0);
	private final Vector3 yAxis = new Vector3(0.0, 1.0, 0.0);
	private final Vector3 zAxis = new Vector3(0.0, 0.0, 1.0);

	public CoordinateFrame() {
	}

	public CoordinateFrame(final CoordinateFrame other) {
		origin.set(other.origin);
		xAxis.set(other.xAxis);
		yAxis.set(other.yAxis);
		zAxis.set(other.zAxis);
	}

	/** The frame of a matrix that maps its coordinates to the world's (scale taken out). */
	public CoordinateFrame(final Matrix4d m) {
		origin.set(m.m03, m.m13, m.m23);
		setAxes(new Vector3(m.m00, m.m10, m.m20), new Vector3(m.m01, m.m11, m.m21), false, false);
	}

	/** The same frame as a {@link Handle}. */
	public Handle toHandle() {
		return new Handle(getData());
	}

	/** The matrix from the frame's coordinates to the world's. */
	public Matrix4d getData() {
		return new Matrix4d(xAxis.x, yAxis.x, zAxis.x, origin.x, xAxis.y, yAxis.y, zAxis.y, origin.y, xAxis.z, yAxis.z,
				zAxis.z, origin.z, 0, 0, 0, 1);
	}

	/**
	 * Sets the axes: the first given along x (along y with yFirst), the second turned into the plane square to it;
	 * z their cross product, negated with mirror.
	 */
	public void setAxes(final Tuple3d first, final Tuple3d second, final boolean yFirst, final boolean mirror) {
		final Vector3 a = new Vector3(first), b = new Vector3(second);
		a.normalize();
		b.scaleAdd(-b.dot(a), a, b);
		b.normalize();
		xAxis.set(yFirst ? b : a);
		yAxis.set(yFirst ? a : b);
		zAxis.cross(xAxis, yAxis);
		if (mirror) {
			zAxis.negate();
		}
	}

	public void setOrigin(final Tuple3d p) {
		origin.set(p);
	}

	public void setOriginPoint(final Tuple3d p) {
		origin.set(p);
	}

	public Vector33 getOrigin() {
		return new Vector33(origin);
	}

	public Vector33 origin() {
		return getOrigin();
	}

	public Point3 center() {
		return new Point3(origin);
	}

	public Point3 getCenterPoint() {
		return center();
	}

	public Attitude xAxis() {
		return new Attitude(xAxis);
	}

	public Attitude yAxis() {
		return new Attitude(yAxis);
	}

	public Attitude zAxis() {
		return new Attitude(zAxis);
	}

	public Attitude getXDirection() {
		return xAxis();
	}

	public Attitude getYDirection() {
		return yAxis();
	}

	public Attitude getZDirection() {
		return zAxis();
	}

	/** The frame's axis: its z direction. */
	public Vector3 getAxis() {
		return new Vector3(zAxis);
	}

	/** A point given in frame coordinates, in the world. */
	public Vector33 toWorld(final double x, final double y, final double z) {
		return new Vector33(origin.x + x * xAxis.x + y * yAxis.x + z * zAxis.x,
				origin.y + x * xAxis.y + y * yAxis.y + z * zAxis.y, origin.z + x * xAxis.z + y * yAxis.z + z * zAxis.z);
	}

	public Vector33 localToGlobal(final double x, final double y, final double z) {
		return toWorld(x, y, z);
	}

	/** A direction given in frame coordinates, in the world. */
	public Vector3 directionOf(final double x, final double y, final double z) {
		return new Vector3(x * xAxis.x + y * yAxis.x + z * zAxis.x, x * xAxis.y + y * yAxis.y + z * zAxis.y,
				x * xAxis.z + y * yAxis.z + z * zAxis.z);
	}

	/** A world point in frame coordinates. */
	public Vector33 toLocal(final Tuple3d p) {
		final double dx = p.x - origin.x, dy = p.y - origin.y, dz = p.z - origin.z;
		return new Vector33(dx * xAxis.x + dy * xAxis.y + dz * xAxis.z, dx * yAxis.x + dy * yAxis.y + dz * yAxis.z,
				dx * zAxis.x + dy * zAxis.y + dz * zAxis.z);
	}

	public Point3 toLocalPoint(final Tuple3d p) {
		return new Point3(toLocal(p));
	}

	/** The length of the direction within the frame's xy plane. */
	public double lengthOf(final double x, final double y, final double z) {
		final double a = x * xAxis.x + y * xAxis.y + z * xAxis.z, b = x * yAxis.x + y * yAxis.y + z * yAxis.z;
		return Math.sqrt(a * a + b * b);
	}

	/** How far along the frame's axis (z) the point lies from its origin. */
	public double distanceAlongAxis(final Tuple3d p) {
		return toLocal(p).z;
	}

	/** The corners of the rectangle [x, x + width] by [y, y + height] at height z, counter-clockwise, in world. */
	public List<Point3> cornerPoints(final double x, final double y, final double z, final double width,
			final double height) {
		final List<Point3> corners = new ArrayList<>(4);
		corners.add(new Point3(toWorld(x, y, z)));
		corners.add(new Point3(toWorld(x + width, y, z)));
		corners.add(new Point3(toWorld(x + width, y + height, z)));
		corners.add(new Point3(toWorld(x, y + height, z)));
		return corners;
	}

	/** Whether the other frame lies in this one's plane: normals within the angle (radians), origin within distance. */
	public boolean isCoplanar(final CoordinateFrame other, final double distance, final double angle) {
		return Math.abs(zAxis.dot(other.zAxis)) >= Math.cos(angle) && Math.abs(toLocal(other.origin).z) <= distance;
	}

	/** A frame at the origin whose axis is the normal, its x axis kept as near to this one's as it goes. */
	public CoordinateFrame alignedWith(final Tuple3d at, final Tuple3d normal) {
		final Vector3 z = new Vector3(normal);
		z.normalize();
		Vector3 x = new Vector3(xAxis);
		x.scaleAdd(-x.dot(z), z, x);
		if (x.length() < 1e-9) {
			x = new Vector3(yAxis);
			x.scaleAdd(-x.dot(z), z, x);
		}
		final Vector3 y = new Vector3();
		y.cross(z, x);
		final CoordinateFrame f = new CoordinateFrame();
		f.setAxes(x, y, false, false);
		f.setOrigin(at);
		return f;
	}

	/** The origin and the three axes as twelve numbers separated by spaces. */
	public String formatCoordinates() {
		return String.format(Locale.ROOT, "%s %s %s %s", triple(origin), triple(xAxis), triple(yAxis), triple(zAxis));
	}

	private static String triple(final Tuple3d t) {
		return t.x + " " + t.y + " " + t.z;
	}

	/** Reads the text of {@link #formatCoordinates}. */
	public void parse(final String text) {
		final String[] v = text.trim().split("\\s+");
		final double[] d = new double[12];
		for (int i = 0; i < 12; i++) {
			d[i] = Double.parseDouble(v[i]);
		}
		origin.set(d[0], d[1], d[2]);
		setAxes(new Vector3(d[3], d[4], d[5]), new Vector3(d[6], d[7], d[8]), false,
				new Vector3(d[9], d[10], d[11]).dot(cross(d)) < 0);
	}

	private static Vector3 cross(final double[] d) {
		final Vector3 z = new Vector3();
		z.cross(new Vector3(d[3], d[4], d[5]), new Vector3(d[6], d[7], d[8]));
		return z;
	}
}
