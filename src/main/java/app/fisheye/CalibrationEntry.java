package app.fisheye;

import app.calib.FrameInfo;
import error.ErrorInfo;

/** The entry of a calibration file of {@link FrameInfo} under the names the aligner uses. */
public class CalibrationEntry extends FrameInfo {
	public CalibrationEntry(final int id, final int frame, final double[] rotation, final double[] translation) {
		super(id, frame, rotation, translation);
	}

	public ErrorInfo getTransform() {
		return pose();
	}
}
