package app.calib;

import java.util.Locale;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Quat4d;
import org.jogamp.vecmath.Vector3d;

import error.ErrorInfo;

/** A pose found by matching a camera image against a frame: the frame's id and how many matches bear it out. */
public class FrameMatch {
	private final Matrix4d pose;
	private int id = -1;
	private int inliers;

	public FrameMatch(final Matrix4d pose) {
		this.pose = pose != null ? new Matrix4d(pose) : identity();
	}

	private static Matrix4d identity() {
		final Matrix4d m = new Matrix4d();
		m.setIdentity();
		return m;
	}

	/** The id of the frame matched; -1 when none was. */
	public int index() {
		return id;
	}

	public void setId(final int id) {
		this.id = id;
	}

	/** The number of feature matches that agree with the pose. */
	public int inliers() {
		return inliers;
	}

	public void setInliers(final int inliers) {
		this.inliers = inliers;
	}

	/** Whether a frame was matched by at least minInliers matches, and (for maxDistance 0 or more) moved no farther. */
	public boolean isValid(final int minInliers, final double maxDistance) {
		return id >= 0 && inliers >= minInliers && (maxDistance < 0.0 || translation(pose).length() <= maxDistance);
	}

	public ErrorInfo toErrorInfo() {
		return new ErrorInfo(pose);
	}

	/** The pose as text: the translation and the rotation (as an axis turned by an angle in degrees). */
	public String toText() {
		final Vector3d t = translation(pose);
		final Quat4d q = rotation(pose);
		final double angle = 2.0 * Math.acos(Math.min(1.0, Math.abs(q.w)));
		final Vector3d axis = new Vector3d(q.x, q.y, q.z);
		if (axis.length() > 1e-12) {
			axis.normalize();
		}
		return String.format(Locale.ROOT, "frame %d (%d matches): t=(%.4f, %.4f, %.4f) r=%.3f deg about (%.4f, %.4f, %.4f)",
				id, inliers, t.x, t.y, t.z, Math.toDegrees(angle), axis.x, axis.y, axis.z);
	}

	/** The pose between two poses: the mean of their translations, their rotations halfway turned into each other. */
	public static ErrorInfo combine(final Matrix4d a, final Matrix4d b) {
		final Quat4d qa = rotation(a);
		final Quat4d qb = rotation(b);
		if (qa.x * qb.x + qa.y * qb.y + qa.z * qb.z + qa.w * qb.w < 0.0) {
			qb.negate();
		}
		qa.interpolate(qb, 0.5);
		final Vector3d t = translation(a);
		t.add(translation(b));
		t.scale(0.5);
		final ErrorInfo m = new ErrorInfo();
		m.set(qa, t, 1.0);
		return m;
	}

	static Vector3d translation(final Matrix4d m) {
		final Vector3d t = new Vector3d();
		m.get(t);
		return t;
	}

	static Quat4d rotation(final Matrix4d m) {
		final Matrix3d r = new Matrix3d();
		m.getRotationScale(r);
		r.normalize();
		final Quat4d q = new Quat4d();
		q.set(r);
		return q;
	}

	/** The distance between the positions of two poses. */
	static double translationDistance(final Matrix4d a, final Matrix4d b) {
		final Vector3d d = translation(a);
		d.sub(translation(b));
		return d.length();
	}

	/** The angle (radians) of the rotation that turns one pose's rotation into the other's. */
	static double rotationAngle(final Matrix4d a, final Matrix4d b) {
		final Quat4d qa = rotation(a);
		final Quat4d qb = rotation(b);
		final double dot = Math.abs(qa.x * qb.x + qa.y * qb.y + qa.z * qb.z + qa.w * qb.w);
		return 2.0 * Math.acos(Math.min(1.0, dot));
	}

	Matrix4d pose() {
		return pose;
	}
}
