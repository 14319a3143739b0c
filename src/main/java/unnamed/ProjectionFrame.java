package unnamed;

import error.Direction;
import error.Matrix4;
import error.Point3;
import error.Point3d;
import error.Vector3;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;

/**
 * The frame of {@link AxisFrame} under the names the planar shapes use: a plane (its x and y axes, its normal z)
 * through an origin, that points and directions are projected into and placed from.
 */
public class ProjectionFrame extends AxisFrame {

	public ProjectionFrame() {
	}

	public ProjectionFrame(final AxisFrame other) {
		super(other);
	}

	/** Takes the origin and axes of another frame. */
	public void set(final AxisFrame other) {
		setOrigin(other.getOrigin());
		setAxes(other.getXAxis(), other.getYAxis(), false, false);
	}

	@Override
	public Point3d getOrigin() {
		return new Point3d(super.getOrigin());
	}

	@Override
	public Point3d origin() {
		return getOrigin();
	}

	public Point3d getOriginPoint() {
		return getOrigin();
	}

	public Point3d center() {
		return getOrigin();
	}

	public Point3 getCenter() {
		return new Point3(super.getOrigin());
	}

	public Point3 getCenterPoint() {
		return getCenter();
	}

	@Override
	public Direction getXAxis() {
		return new Direction(super.getXAxis());
	}

	@Override
	public Direction getYAxis() {
		return new Direction(super.getYAxis());
	}

	@Override
	public Direction getZAxis() {
		return new Direction(super.getZAxis());
	}

	public Direction getAxisX() {
		return getXAxis();
	}

	public Direction getAxisY() {
		return getYAxis();
	}

	public Direction getAxisZ() {
		return getZAxis();
	}

	public Vector3 getAxisU() {
		return new Vector3(super.getXAxis());
	}

	public Direction getPrimaryAxis() {
		return getXAxis();
	}

	public Direction getSecondaryAxis() {
		return getYAxis();
	}

	public Direction getTertiaryAxis() {
		return getZAxis();
	}

	@Override
	public Direction getNormal() {
		return getZAxis();
	}

	@Override
	public Direction normal() {
		return getZAxis();
	}

	/** The axis of the frame: its normal. */
	public Direction axis() {
		return getZAxis();
	}

	/**
	 * Turns the frame so that its normal points along the direction; with keepX the x axis stays as near to the
	 * old one as it can, else it is any direction across the normal.
	 */
	public void setAxis(final Tuple3d direction, final boolean keepX) {
		final Vector3 z = new Vector3(direction);
		z.normalize();
		Vector3 x = keepX ? new Vector3(super.getXAxis()) : new Vector3(1.0, 0.0, 0.0);
		if (Math.abs(x.dot(z)) > 0.9) {
			x = Math.abs(z.x) < 0.9 ? new Vector3(1.0, 0.0, 0.0) : new Vector3(0.0, 1.0, 0.0);
		}
		x.scaleAdd(-x.dot(z), z, x);
		x.normalize();
		final Vector3 y = new Vector3();
		y.cross(z, x);
		setAxes(x, y, false, false);
	}

	@Override
	public Point3d toWorld(final double x, final double y, final double z) {
		return new Point3d(super.toWorld(x, y, z));
	}

	@Override
	public Point3d toWorldPoint(final double x, final double y, final double z) {
		return toWorld(x, y, z);
	}

	public Point3d pointAt(final double x, final double y, final double z) {
		return toWorld(x, y, z);
	}

	@Override
	public Vector3 toLocal(final double x, final double y, final double z) {
		return new Vector3(super.toLocal(x, y, z));
	}

	@Override
	public Point3d toLocal(final Tuple3d p) {
		return new Point3d(super.toLocal(p));
	}

	/** A world point in frame coordinates. */
	public Point3d project(final Tuple3d p) {
		return toLocal(p);
	}

	/** A direction given in frame coordinates, in world coordinates. */
	public Vector3 projectVector(final double x, final double y, final double z) {
		return new Vector3(transformVector(x, y, z));
	}

	/** The length of a world direction within the frame's plane. */
	public double getDistance(final double x, final double y, final double z) {
		final Vector3 local = toLocal(x, y, z);
		return Math.sqrt(local.x * local.x + local.y * local.y);
	}

	public double localX(final Tuple3d p) {
		return localX(p.x, p.y, p.z);
	}

	public double localY(final Tuple3d p) {
		return localY(p.x, p.y, p.z);
	}

	public double localZ(final double x, final double y, final double z) {
		return distanceTo(x, y, z);
	}

	public double planeX(final double x, final double y, final double z) {
		return localX(x, y, z);
	}

	public double planeY(final double x, final double y, final double z) {
		return localY(x, y, z);
	}

	public double signedDistance(final double x, final double y, final double z) {
		return distanceTo(x, y, z);
	}

	/** How far a point lies in front of the frame's plane. */
	public double depthOf(final Tuple3d p) {
		return distanceTo(p);
	}

	/** The corners of the rectangle width by height centred on (x, y) at height z, counter-clockwise, in world. */
	public List<Point3> getCorners(final double x, final double y, final double z, final double width,
			final double height) {
		final List<Point3> corners = new ArrayList<>(4);
		corners.add(new Point3(toWorld(x - width / 2, y - height / 2, z)));
		corners.add(new Point3(toWorld(x + width / 2, y - height / 2, z)));
		corners.add(new Point3(toWorld(x + width / 2, y + height / 2, z)));
		corners.add(new Point3(toWorld(x - width / 2, y + height / 2, z)));
		return corners;
	}

	public List<Point3> corners(final double x, final double y, final double z, final double width,
			final double height) {
		return getCorners(x, y, z, width, height);
	}

	/** Whether the frames lie within a distance of each other and their normals within an angle (radians). */
	public boolean matches(final AxisFrame other, final double distance, final double angle) {
		return other != null && getOrigin().distance(other.getOrigin()) <= distance
				&& super.getZAxis().angle(other.getZAxis()) <= angle;
	}

	/** The matrix that takes frame coordinates to world. */
	public Matrix4 toMatrix() {
		return new Matrix4(getTransform());
	}

	/**
	 * Where a ray meets the face of this frame: the plane through the origin across the x axis (a side face whose
	 * outward normal the x axis is), of the given height along y and of the width area / height along z; null when
	 * it misses, or hits from behind unless both sides count.
	 */
	public Intersection intersect(final Tuple3d origin, final Tuple3d direction, final boolean bothSides,
			final double area, final float height) {
		final Direction n = getXAxis();
		final double facing = n.x * direction.x + n.y * direction.y + n.z * direction.z;
		if (facing == 0.0 || (!bothSides && facing > 0.0) || height <= 0f) {
			return null;
		}
		final Point3d o = getOrigin();
		final double t = ((o.x - origin.x) * n.x + (o.y - origin.y) * n.y + (o.z - origin.z) * n.z) / facing;
		if (t < 0.0) {
			return null;
		}
		final Point3d hit = new Point3d(origin.x + t * direction.x, origin.y + t * direction.y, origin.z + t * direction.z);
		final Point3d local = toLocal(hit);
		if (Math.abs(local.y) > height / 2.0 || Math.abs(local.z) > area / height / 2.0) {
			return null;
		}
		final Direction normal = new Direction(n);
		if (facing > 0.0) {
			normal.negate();
		}
		return new Intersection(hit, normal);
	}
}
