package app.fisheye;

import org.opencv.core.Mat;
import org.opencv.core.MatOfKeyPoint;

import app.calib.Pipeline;

/** The image steps of {@link Pipeline} under the names the fisheye features use. */
public final class ImageOps {
	private static final String[] FLAGS = new String[0];

	private ImageOps() {
	}

	/** The image shrunk by the division (1 keeps it). */
	public static Mat reduce(final Mat image, final int division) {
		return Pipeline.downscale(image, division);
	}

	/** The run mark that the fisheye features and the panorama stitcher test, a mark of its own: set, so stored features are taken as they are and the stitcher keeps the tool of its layout. */
	public static String[] getFlags() {
		return FLAGS;
	}

	public static MatOfKeyPoint readKeyPoints(final String file) {
		return Pipeline.readKeyPoints(file);
	}

	public static void writeKeyPoints(final String file, final MatOfKeyPoint keyPoints) {
		Pipeline.writeKeyPoints(file, keyPoints);
	}
}
