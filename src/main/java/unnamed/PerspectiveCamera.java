package unnamed;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

/**
 * A camera that sees what lies within half angles of its direction (across and up) and between a near and a far
 * distance.
 */
public class PerspectiveCamera {
	private final Point3d eye;
	private final Vector3d ahead = new Vector3d();
	private final Vector3d right = new Vector3d();
	private final Vector3d up = new Vector3d();
	private final double halfAngleX;
	private final double halfAngleY;
	private final double near;
	private final double far;

	public PerspectiveCamera(final Tuple3d eye, final Tuple3d direction, final Tuple3d up, final double halfAngleX,
			final double halfAngleY, final double near, final double far) {
		this.eye = new Point3d(eye);
		ahead.set(direction);
		ahead.normalize();
		right.cross(ahead, new Vector3d(up));
		right.normalize();
		this.up.cross(right, ahead);
		this.halfAngleX = halfAngleX;
		this.halfAngleY = halfAngleY;
		this.near = near;
		this.far = far;
	}

	public Point3d getEye() {
		return new Point3d(eye);
	}

	/** Whether the camera sees the point, the angles widened by margin (radians). */
	public boolean sees(final Tuple3d p, final double margin) {
		final Vector3d d = new Vector3d(p);
		d.sub(eye);
		final double z = d.dot(ahead);
		if (z < near || z > far) {
			return false;
		}
		return Math.abs(Math.atan2(d.dot(right), z)) <= halfAngleX + margin
				&& Math.abs(Math.atan2(d.dot(up), z)) <= halfAngleY + margin;
	}
}
