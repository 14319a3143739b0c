package app.fisheye;

import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;

import app.calib.ModelType;

/** The calibrated camera of {@link app.calib.CameraModel} under the names the aligner uses. */
public class CameraModel extends app.calib.CameraModel {
	public CameraModel(final Mat cameraMatrix, final MatOfFloat distortion, final DistortionModel model) {
		super(cameraMatrix, distortion, ModelType.valueOf(model.name()));
	}
}
