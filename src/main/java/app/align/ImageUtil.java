package app.align;

import org.opencv.core.Mat;
import org.opencv.core.MatOfKeyPoint;

import app.calib.ImageUtils;
import app.calib.Pipeline;
import unnamed.Flag;
import unnamed.RuntimeFlags;

/** The image steps of {@link ImageUtils} under the names the aligner's features use. */
public final class ImageUtil {
	private ImageUtil() {
	}

	/** The image shrunk so that its longer side is at most maxSize. */
	public static Mat resize(final Mat image, final int maxSize) {
		return ImageUtils.resize(image, maxSize);
	}

	/** The run marks, as flags; null until a step records some. */
	public static Flag[] getFlags() {
		return RuntimeFlags.current();
	}

	public static MatOfKeyPoint readKeyPoints(final String file) {
		return Pipeline.readKeyPoints(file);
	}

	public static void writeKeyPoints(final String file, final MatOfKeyPoint keyPoints) {
		Pipeline.writeKeyPoints(file, keyPoints);
	}
}
