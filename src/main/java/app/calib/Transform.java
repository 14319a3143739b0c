package app.calib;

import org.jogamp.vecmath.Matrix4d;

import geometry.Matrix;

/** The {@link FrameMatch} under the names the calibrator uses. */
public class Transform extends FrameMatch {
	public Transform(final Matrix4d pose) {
		super(pose);
	}

	public int getPoseId() {
		return index();
	}

	public void setPoseId(final int id) {
		setId(id);
	}

	public int getMatchCount() {
		return inliers();
	}

	public void setMatchCount(final int count) {
		setInliers(count);
	}

	public boolean isReliable(final int minMatches, final double maxDistance) {
		return isValid(minMatches, maxDistance);
	}

	public Matrix toMatrix() {
		return toErrorInfo();
	}

	public String toPoseString() {
		return toText();
	}

	public static Matrix average(final Matrix a, final Matrix b) {
		return combine(a, b);
	}
}
