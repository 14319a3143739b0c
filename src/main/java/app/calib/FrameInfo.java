package app.calib;

import org.jogamp.vecmath.Matrix4d;

import error.ErrorInfo;

/** An entry of a calibration file: the id of the calibration frame, the camera frame it belongs to, and its pose. */
public class FrameInfo {
	private final int frameId;
	private final int cameraId;
	private final double[] rotation;
	private final double[] translation;

	/**
	 * @param rotation the rotation matrix, row by row (9 values)
	 * @param translation the translation (3 values)
	 */
	public FrameInfo(final int frameId, final int cameraId, final double[] rotation, final double[] translation) {
		this.frameId = frameId;
		this.cameraId = cameraId;
		this.rotation = rotation.clone();
		this.translation = translation.clone();
	}

	public int getFrameId() {
		return frameId;
	}

	public int getCameraId() {
		return cameraId;
	}

	/** The pose as a 4x4 matrix. */
	public ErrorInfo pose() {
		final double[] r = rotation;
		final double[] t = translation;
		return new ErrorInfo(new Matrix4d(new double[] {
				r[0], r[1], r[2], t[0],
				r[3], r[4], r[5], t[1],
				r[6], r[7], r[8], t[2],
				0.0, 0.0, 0.0, 1.0 }));
	}
}
