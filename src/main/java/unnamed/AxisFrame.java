package unnamed;

import geometry.Coordinate;
import geometry.Point32;
import geometry.Vector3;
import geometry.Vector34;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** A right-handed orthonormal frame in double precision: an origin and x, y, z axes given in world coordinates. */
public class AxisFrame {

	private final Point32 origin = new Point32();
	private final Vector3 xAxis = new Vector3(1.0, 0.0, 0.0);
	private final Vector3 yAxis = new Vector3(0.0, 1.0, 0.0);
	private final Vector3 zAxis = new Vector3(0.0, 0.0, 1.0);

	public AxisFrame() {
	}

	public AxisFrame(final AxisFrame other) {
		origin.set(other.origin);
		xAxis.set(other.xAxis);
		yAxis.set(other.yAxis);
		zAxis.set(other.zAxis);
	}

	public AxisFrame(final Matrix4d m) {
		setTransform(m);
	}

	public Point32 getOrigin() {
		return new Point32(origin);
	}

	public Point32 origin() {
		return getOrigin();
	}

	/** The origin in single precision. */
	public Vector34 getPosition() {
		return new Vector34(origin);
	}

	public Vector3 getXAxis() {
		return new Vector3(xAxis);
	}

	public Vector3 getYAxis() {
		return new Vector3(yAxis);
	}

	public Vector3 getZAxis() {
		return new Vector3(zAxis);
	}

	public Vector3 getFirstAxis() {
		return getXAxis();
	}

	public Vector3 getSecondAxis() {
		return getYAxis();
	}

	public Vector3 getThirdAxis() {
		return getZAxis();
	}

	public Vector3 getUpAxis() {
		return getYAxis();
	}

	/** The normal of the frame's xy plane: its z axis. */
	public Vector3 getNormal() {
		return getZAxis();
	}

	public Vector3 normal() {
		return getZAxis();
	}

	public Vector3 getDirection() {
		return getZAxis();
	}

	public void setOrigin(final Tuple3d p) {
		origin.set(p);
	}

	public void setOrigin(final Tuple3f p) {
		origin.set(p);
	}

	public void setOriginPoint(final Tuple3d p) {
		origin.set(p);
	}

	public void setPosition(final Tuple3d p) {
		origin.set(p);
	}

	public void moveTo(final Tuple3d p) {
		origin.set(p);
	}

	/**
	 * Turns the frame so that its normal (z) points along d; with keepX its x axis stays as near the one it had as
	 * it can, else it is taken across d from the world's x or y (a zero direction leaves the frame as it is).
	 */
	public void setDirection(final Tuple3d d, final boolean keepX) {
		final Vector3 z = new Vector3(d);
		if (z.lengthSquared() == 0) {
			return;
		}
		z.normalize();
		final Vector3 x = keepX ? new Vector3(xAxis) : new Vector3(1.0, 0.0, 0.0);
		x.scaleAdd(-x.dot(z), z, x);
		if (x.lengthSquared() < 1e-12) {
			x.set(0.0, 1.0, 0.0);
			x.scaleAdd(-x.dot(z), z, x);
		}
		x.normalize();
		xAxis.set(x);
		zAxis.set(z);
		yAxis.cross(z, x);
	}

	public void setNormal(final Tuple3f d, final boolean keepX) {
		setDirection(new Vector3(d), keepX);
	}

	/**
	 * Turns the frame so that its x axis points along the first direction and its y axis lies in the plane of
	 * both (or, with yFirst, the y axis along the second and x orthogonal to it); mirror turns z around.
	 */
	public void setAxes(final Tuple3d first, final Tuple3d second, final boolean yFirst, final boolean mirror) {
		final Vector3[] axes = GeometryUtil.orthonormal(first, second, yFirst, mirror);
		xAxis.set(axes[0]);
		yAxis.set(axes[1]);
		zAxis.set(axes[2]);
	}

	/** Turns the frame half around its x axis, so that its normal points the other way. */
	public void flip() {
		yAxis.negate();
		zAxis.negate();
	}

	public void invert() {
		flip();
	}

	/** Local frame coordinates to world: the matrix whose columns are the axes and the origin. */
	public Transform getTransform() {
		return new Transform(GeometryUtil.toMatrix(origin, xAxis, yAxis, zAxis));
	}

	public Transform getMatrix() {
		return getTransform();
	}

	/** Takes origin and axes from a matrix that maps local coordinates to world; scale is taken out. */
	public void setTransform(final Matrix4d m) {
		origin.set(m.m03, m.m13, m.m23);
		xAxis.set(m.m00, m.m10, m.m20);
		yAxis.set(m.m01, m.m11, m.m21);
		xAxis.normalize();
		setAxes(xAxis, yAxis, false, false);
	}

	public double localX(final double x, final double y, final double z) {
		return (x - origin.x) * xAxis.x + (y - origin.y) * xAxis.y + (z - origin.z) * xAxis.z;
	}

	public double localY(final double x, final double y, final double z) {
		return (x - origin.x) * yAxis.x + (y - origin.y) * yAxis.y + (z - origin.z) * yAxis.z;
	}

	/** Signed distance of a point from the frame's xy plane, positive on the side its normal points to. */
	public double distanceTo(final double x, final double y, final double z) {
		return (x - origin.x) * zAxis.x + (y - origin.y) * zAxis.y + (z - origin.z) * zAxis.z;
	}

	public double distanceTo(final Tuple3d p) {
		return distanceTo(p.x, p.y, p.z);
	}

	/** A world direction in frame coordinates. */
	public Vector3 toLocal(final double x, final double y, final double z) {
		return new Vector3(x * xAxis.x + y * xAxis.y + z * xAxis.z, x * yAxis.x + y * yAxis.y + z * yAxis.z,
				x * zAxis.x + y * zAxis.y + z * zAxis.z);
	}

	/** A world point in frame coordinates. */
	public Point32 toLocal(final Tuple3d p) {
		return new Point32(localX(p.x, p.y, p.z), localY(p.x, p.y, p.z), distanceTo(p.x, p.y, p.z));
	}

	/** A direction given in frame coordinates, in world coordinates. */
	public Vector3 transformVector(final double x, final double y, final double z) {
		return new Vector3(x * xAxis.x + y * yAxis.x + z * zAxis.x, x * xAxis.y + y * yAxis.y + z * zAxis.y,
				x * xAxis.z + y * yAxis.z + z * zAxis.z);
	}

	/** A point given in frame coordinates, in world coordinates. */
	public Point32 toWorld(final double x, final double y, final double z) {
		final Vector3 d = transformVector(x, y, z);
		return new Point32(origin.x + d.x, origin.y + d.y, origin.z + d.z);
	}

	public Point32 toWorldPoint(final double x, final double y, final double z) {
		return toWorld(x, y, z);
	}

	public Point32 toGlobal(final float x, final float y, final float z) {
		return toWorld(x, y, z);
	}

	/** The corners of the rectangle [x, x + width] by [y, y + height] at height z, counter-clockwise, in world. */
	public List<Point32> cornerPoints(final double x, final double y, final double z, final double width,
			final double height) {
		final List<Point32> corners = new ArrayList<>(4);
		corners.add(toWorld(x, y, z));
		corners.add(toWorld(x + width, y, z));
		corners.add(toWorld(x + width, y + height, z));
		corners.add(toWorld(x, y + height, z));
		return corners;
	}

	/** The corners of the rectangle width by height centred on (x, y) at height z, counter-clockwise, in world. */
	public List<Coordinate> rectangle(final double x, final double y, final double z, final double width,
			final double height) {
		final List<Coordinate> corners = new ArrayList<>(4);
		corners.add(new Coordinate(toWorld(x - width / 2, y - height / 2, z)));
		corners.add(new Coordinate(toWorld(x + width / 2, y - height / 2, z)));
		corners.add(new Coordinate(toWorld(x + width / 2, y + height / 2, z)));
		corners.add(new Coordinate(toWorld(x - width / 2, y + height / 2, z)));
		return corners;
	}

	/** A point given in frame coordinates, in world coordinates. */
	public Coordinate toWorld(final Tuple3d p) {
		return new Coordinate(toWorld(p.x, p.y, p.z));
	}

	/** A world point in frame coordinates. */
	public Coordinate toLocalFloat(final Tuple3d p) {
		return new Coordinate(toLocal(p));
	}

	/** The length of a world direction within the frame's xy plane. */
	public double measure(final double x, final double y, final double z) {
		final Vector3 d = toLocal(x, y, z);
		return Math.hypot(d.x, d.y);
	}

	/** Whether the frames lie within a distance of each other and their normals within an angle (radians). */
	public boolean matches(final AxisFrame other, final double distance, final double angle) {
		return other != null && origin.distance(other.origin) <= distance && zAxis.angle(other.zAxis) <= angle;
	}

	/** A copy of the frame moved to the origin and turned so that its normal points along the direction. */
	public AxisFrame withDirection(final Tuple3d newOrigin, final Tuple3d direction) {
		final AxisFrame f = new AxisFrame(this);
		f.setOrigin(newOrigin);
		f.setDirection(direction, true);
		return f;
	}

	/** The matrix that takes frame coordinates to world. */
	public Matrix4d toMatrix() {
		return new Matrix4d(getTransform());
	}

	/** The frame as text: the twelve numbers of its origin and axes (see {@link #parse}). */
	public String serialize() {
		final StringBuilder b = new StringBuilder();
		for (final Tuple3d t : new Tuple3d[] { origin, xAxis, yAxis, zAxis }) {
			b.append(t.x).append(' ').append(t.y).append(' ').append(t.z).append(' ');
		}
		return b.toString().trim();
	}

	/** Takes origin and axes from the text {@link #serialize} wrote; text of another form leaves the frame as it is. */
	public void parse(final String text) {
		final String[] v = text.trim().split("\\s+");
		if (v.length != 12) {
			return;
		}
		try {
			final double[] d = new double[12];
			for (int i = 0; i < 12; i++) {
				d[i] = Double.parseDouble(v[i]);
			}
			origin.set(d[0], d[1], d[2]);
			setAxes(new Vector3(d[3], d[4], d[5]), new Vector3(d[6], d[7], d[8]), false, false);
		} catch (final NumberFormatException e) {
			// not a frame: keep this one
		}
	}
}
