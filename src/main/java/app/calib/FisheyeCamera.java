package app.calib;

import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;

/** The {@link CameraModel} under the name the calibrator uses. */
public class FisheyeCamera extends CameraModel {
	public FisheyeCamera(final Mat cameraMatrix, final MatOfFloat distortion, final ModelType type) {
		super(cameraMatrix, distortion, type);
	}
}
