package app.calib;

import org.opencv.calib3d.Calib3d;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.core.MatOfPoint2f;

/** A calibrated camera: its camera matrix, its distortion coefficients and its lens model. */
public class CameraModel {
	/** The fisheye lens model, as the camera's kind. */
	public static final ModelType FISHEYE = ModelType.FISHEYE;

	private final Mat cameraMatrix;
	private final MatOfFloat distortion;
	private final ModelType type;

	public CameraModel(final Mat cameraMatrix, final MatOfFloat distortion, final ModelType type) {
		this.cameraMatrix = cameraMatrix;
		this.distortion = distortion;
		this.type = type;
	}

	public Mat getCameraMatrix() {
		return cameraMatrix;
	}

	public MatOfFloat getDistortion() {
		return distortion;
	}

	public ModelType getType() {
		return type;
	}

	/** The image points without the lens distortion, in normalized camera coordinates (focal length 1). */
	public MatOfPoint2f undistort(final MatOfPoint2f points) {
		final MatOfPoint2f out = new MatOfPoint2f();
		final Mat k = new Mat();
		final Mat d = new Mat();
		cameraMatrix.convertTo(k, org.opencv.core.CvType.CV_64F);
		distortion.convertTo(d, org.opencv.core.CvType.CV_64F);
		if (type == ModelType.FISHEYE) {
			Calib3d.fisheye_undistortPoints(points, out, k, d);
		} else {
			Calib3d.undistortPoints(points, out, k, d);
		}
		return out;
	}
}
