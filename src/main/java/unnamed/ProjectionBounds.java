package unnamed;

import geometry.Vector3;
import geometry.Vector33;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

/**
 * The field of a camera: from its origin along an axis, with an up direction, the half angles (radians) it sees
 * across and up, between a near and a far distance.
 */
public class ProjectionBounds {
	private final Vector3d axis;
	private final Vector3d up;
	private final Vector3d right;
	private final Tuple3d origin;
	private final double halfX;
	private final double halfY;
	private final double near;
	private final double far;

	public ProjectionBounds(final Vector33 axis, final Vector3 up, final Tuple3d origin, final double halfX,
			final double halfY, final double near, final double far) {
		this.axis = new Vector3d(axis);
		this.axis.normalize();
		this.up = new Vector3d(up);
		this.up.normalize();
		this.right = new Vector3d();
		this.right.cross(this.axis, this.up);
		this.origin = origin;
		this.halfX = halfX;
		this.halfY = halfY;
		this.near = near;
		this.far = far;
	}

	/** Whether the point lies in the field. */
	public boolean contains(final Tuple3d point) {
		final Vector3d d = new Vector3d(point);
		d.sub(origin);
		final double z = d.dot(axis);
		if (z < near || z > far) {
			return false;
		}
		return Math.abs(Math.atan2(d.dot(right), z)) <= halfX && Math.abs(Math.atan2(d.dot(up), z)) <= halfY;
	}

	public double getFar() {
		return far;
	}
}
