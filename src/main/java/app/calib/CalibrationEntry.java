package app.calib;

import error.ErrorInfo;

/** The {@link FrameInfo} under the names the calibrator uses. */
public class CalibrationEntry extends FrameInfo {
	public CalibrationEntry(final int poseId, final int index, final double[] rotation, final double[] translation) {
		super(poseId, index, rotation, translation);
	}

	public ErrorInfo getPose() {
		return pose();
	}
}
