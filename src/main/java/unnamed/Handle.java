package unnamed;

import geometry.Atmosphere;
import geometry.Vector3;
import geometry.Vector33;
import geometry.Vector34;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * The placement of a shape or of one of its faces: an origin and right-handed orthonormal x, y, z axes in world
 * coordinates. Points and directions are handed out in the precision their callers keep them in.
 */
public class Handle {

	private final Vector33 origin = new Vector33();
	private final Vector3 xAxis = new Vector3(1.0, 0.0, 0.0);
	private final Vector3 yAxis = new Vector3(0.0, 1.0, 0.0);
	private final Vector3 zAxis = new Vector3(0.0, 0.0, 1.0);

	public Handle() {
	}

	public Handle(final Handle other) {
		set(other);
	}

	public Handle(final Matrix4d m) {
		setMatrix(m);
	}

	public void set(final Handle other) {
		origin.set(other.origin);
		xAxis.set(other.xAxis);
		yAxis.set(other.yAxis);
		zAxis.set(other.zAxis);
	}

	public Vector34 getOrigin() {
		return new Vector34(origin);
	}

	public Vector34 getCenter() {
		return getOrigin();
	}

	public Vector34 getTranslation() {
		return getOrigin();
	}

	public Vector33 getPosition() {
		return new Vector33(origin);
	}

	public Vector33 position() {
		return getPosition();
	}

	public Atmosphere getXAxis() {
		return new Atmosphere(xAxis);
	}

	public Atmosphere getYAxis() {
		return new Atmosphere(yAxis);
	}

	public Atmosphere getZAxis() {
		return new Atmosphere(zAxis);
	}

	/** The normal of the handle's xy plane: its z axis. */
	public Atmosphere getNormal() {
		return getZAxis();
	}

	public Atmosphere normal() {
		return getZAxis();
	}

	public Atmosphere getDirection() {
		return getZAxis();
	}

	public Atmosphere axisX() {
		return getXAxis();
	}

	public Atmosphere axisY() {
		return getYAxis();
	}

	public Atmosphere axisZ() {
		return getZAxis();
	}

	public Atmosphere getPlaneX() {
		return getXAxis();
	}

	public Atmosphere getPlaneY() {
		return getYAxis();
	}

	public Atmosphere getPlaneZ() {
		return getZAxis();
	}

	public Atmosphere primaryAxis() {
		return getXAxis();
	}

	public Atmosphere secondaryAxis() {
		return getYAxis();
	}

	public Atmosphere tertiaryAxis() {
		return getZAxis();
	}

	public Atmosphere getRotation() {
		return getXAxis();
	}

	public Atmosphere getScale() {
		return getYAxis();
	}

	public Atmosphere getOffset() {
		return getZAxis();
	}

	public Atmosphere getShift() {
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

	public void setTranslation(final Tuple3f p) {
		origin.set(p);
	}

	public void moveTo(final Tuple3d p) {
		origin.set(p);
	}

	/** Turns the handle as {@link AxisFrame#setAxes} does. */
	public void setAxes(final Tuple3d first, final Tuple3d second, final boolean yFirst, final boolean mirror) {
		final Vector3[] axes = GeometryUtil.orthonormal(first, second, yFirst, mirror);
		xAxis.set(axes[0]);
		yAxis.set(axes[1]);
		zAxis.set(axes[2]);
	}

	public void orient(final Tuple3d first, final Tuple3d second, final boolean yFirst, final boolean mirror) {
		setAxes(first, second, yFirst, mirror);
	}

	public void setRotationScale(final Tuple3d first, final Tuple3d second, final boolean yFirst,
			final boolean mirror) {
		setAxes(first, second, yFirst, mirror);
	}

	/** Turns the handle half around its x axis, so that its normal points the other way. */
	public void flip() {
		yAxis.negate();
		zAxis.negate();
	}

	/** Local coordinates to world: the matrix whose columns are the axes and the origin. */
	public Transform toMatrix() {
		return new Transform(GeometryUtil.toMatrix(origin, xAxis, yAxis, zAxis));
	}

	public Transform getTransform() {
		return toMatrix();
	}

	public Transform getMatrix() {
		return toMatrix();
	}

	/** Takes origin and axes from a matrix that maps local coordinates to world; scale is taken out. */
	public void setMatrix(final Matrix4d m) {
		origin.set(m.m03, m.m13, m.m23);
		setAxes(new Vector3(m.m00, m.m10, m.m20), new Vector3(m.m01, m.m11, m.m21), false, false);
	}

	public double localX(final double x, final double y, final double z) {
		return (x - origin.x) * xAxis.x + (y - origin.y) * xAxis.y + (z - origin.z) * xAxis.z;
	}

	public double localY(final double x, final double y, final double z) {
		return (x - origin.x) * yAxis.x + (y - origin.y) * yAxis.y + (z - origin.z) * yAxis.z;
	}

	/** Signed distance of a point from the handle's xy plane, positive on the side its normal points to. */
	public double signedDistance(final Tuple3d p) {
		return (p.x - origin.x) * zAxis.x + (p.y - origin.y) * zAxis.y + (p.z - origin.z) * zAxis.z;
	}

	/** Signed distance of the point from the handle's xy plane (see {@link #signedDistance}). */
	public double distance(final double x, final double y, final double z) {
		return signedDistance(new Vector33(x, y, z));
	}

	private Vector33 local(final double x, final double y, final double z) {
		final double dx = x - origin.x, dy = y - origin.y, dz = z - origin.z;
		return new Vector33(dx * xAxis.x + dy * xAxis.y + dz * xAxis.z, dx * yAxis.x + dy * yAxis.y + dz * yAxis.z,
				dx * zAxis.x + dy * zAxis.y + dz * zAxis.z);
	}

	private Vector3 direction(final double x, final double y, final double z) {
		return new Vector3(x * xAxis.x + y * yAxis.x + z * zAxis.x, x * xAxis.y + y * yAxis.y + z * zAxis.y,
				x * xAxis.z + y * yAxis.z + z * zAxis.z);
	}

	/** A point given in handle coordinates, in world coordinates. */
	public Vector33 pointAt(final double x, final double y, final double z) {
		final Vector33 p = new Vector33(direction(x, y, z));
		p.add(origin);
		return p;
	}

	public Vector33 toWorldPoint(final double x, final double y, final double z) {
		return pointAt(x, y, z);
	}

	public Vector34 transformPoint(final float x, final float y, final float z) {
		return new Vector34(pointAt(x, y, z));
	}

	public Vector34 transform(final float x, final float y, final float z) {
		return transformPoint(x, y, z);
	}

	public Vector34 toWorld(final Tuple3f p) {
		return transformPoint(p.x, p.y, p.z);
	}

	/** A direction given in handle coordinates, in world coordinates. */
	public Vector3 toWorld(final double x, final double y, final double z) {
		return direction(x, y, z);
	}

	public Vector3 transform(final double x, final double y, final double z) {
		return direction(x, y, z);
	}

	/** A world point in handle coordinates. */
	public Vector33 transformPoint(final Tuple3d p) {
		return local(p.x, p.y, p.z);
	}

	public Vector33 transform(final Tuple3d p) {
		return local(p.x, p.y, p.z);
	}

	public Vector34 toLocal(final Tuple3f p) {
		return new Vector34(local(p.x, p.y, p.z));
	}

	public Vector34 transformPoint(final Tuple3f p) {
		return toLocal(p);
	}

	public Vector34 transform(final Tuple3f p) {
		return toLocal(p);
	}

	/** The length of the direction (x, y, z) within the handle's xy plane. */
	public double distanceAt(final double x, final double y, final double z) {
		final double a = x * xAxis.x + y * xAxis.y + z * xAxis.z, b = x * yAxis.x + y * yAxis.y + z * yAxis.z;
		return Math.sqrt(a * a + b * b);
	}

	public double distanceToPoint(final double x, final double y, final double z) {
		return distanceAt(x, y, z);
	}

	/** Whether the other handle lies in this one's plane: normals within the angle (radians), origin within distance. */
	public boolean matches(final Handle other, final double distance, final double angle) {
		return Math.abs(zAxis.dot(other.zAxis)) >= Math.cos(angle) && Math.abs(signedDistance(other.origin)) <= distance;
	}

	/** The corners of the width by height rectangle centred on (x, y) at height z, counter-clockwise, in world. */
	public List<Vector34> cornerPoints(final double x, final double y, final double z, final double width,
			final double height) {
		return quad(x - width / 2, y - height / 2, z, width, height);
	}

	/** The corners of the rectangle [x, x + width] by [y, y + height] at height z, counter-clockwise, in world. */
	public List<Vector34> quad(final double x, final double y, final double z, final double width,
			final double height) {
		final List<Vector34> corners = new ArrayList<>(4);
		corners.add(new Vector34(pointAt(x, y, z)));
		corners.add(new Vector34(pointAt(x + width, y, z)));
		corners.add(new Vector34(pointAt(x + width, y + height, z)));
		corners.add(new Vector34(pointAt(x, y + height, z)));
		return corners;
	}

	/**
	 * Where a ray meets the rectangle of the given area and height centred on the handle in its xy plane (height
	 * along y), or null. With local the hit is given in handle coordinates.
	 */
	public Hit intersect(final Tuple3d from, final Tuple3d direction, final boolean local, final double area,
			final float height) {
		final double dn = direction.x * zAxis.x + direction.y * zAxis.y + direction.z * zAxis.z;
		if (Math.abs(dn) < 1e-12 || height <= 0f) {
			return null;
		}
		final double t = -signedDistance(from) / dn;
		if (t < 0.0) {
			return null;
		}
		final Vector33 world = new Vector33(from.x + t * direction.x, from.y + t * direction.y, from.z + t * direction.z);
		final Vector33 p = local(world.x, world.y, world.z);
		final double halfWidth = 0.5 * area / height;
		if (Math.abs(p.x) > halfWidth || Math.abs(p.y) > 0.5 * height) {
			return null;
		}
		return new Hit(local ? p : world, local ? new Atmosphere(0.0, 0.0, 1.0) : getNormal());
	}

	private String name;

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	/** A handle at the origin, its axes kept but turned so that z points at the target; this one when they meet. */
	public Handle reorient(final Tuple3f origin, final Tuple3d target) {
		final Vector3 z = new Vector3(target.x - origin.x, target.y - origin.y, target.z - origin.z);
		if (z.length() < 1e-12) {
			return this;
		}
		z.normalize();
		final Vector3 x = new Vector3();
		x.cross(yAxis, z);
		if (x.length() < 1e-12) {
			x.cross(z, xAxis);
			x.cross(x, z);
		}
		x.normalize();
		final Handle h = new Handle(this);
		h.setOrigin(origin);
		h.xAxis.set(x);
		h.zAxis.set(z);
		h.yAxis.cross(z, x);
		return h;
	}

	/** The distance along the z axis at the parameter of a ray cast along it from the origin. */
	public double distanceAt(final double parameter) {
		return parameter * zAxis.length();
	}
}
