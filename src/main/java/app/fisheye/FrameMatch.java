package app.fisheye;

import org.jogamp.vecmath.Matrix4d;

import geometry.Matrix4;

/** The match of a camera image against a frame of {@link app.calib.FrameMatch} under the names the aligner uses. */
public class FrameMatch extends app.calib.FrameMatch {
	public FrameMatch(final Matrix4d pose) {
		super(pose);
	}

	FrameMatch(final app.calib.FrameMatch match) {
		super(match.toErrorInfo());
		setId(match.index());
		setInliers(match.inliers());
	}

	public int getIndex() {
		return index();
	}

	public void setIndex(final int index) {
		setId(index);
	}

	public int getCount() {
		return inliers();
	}

	public void setCount(final int count) {
		setInliers(count);
	}

	public Matrix4 toMatrix() {
		return toErrorInfo();
	}

	public String describe() {
		return toText();
	}
}
