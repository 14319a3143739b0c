package app.align;

import org.opencv.core.Mat;
import org.opencv.core.MatOfKeyPoint;

import app.calib.ImageUtils;
import app.calib.Pipeline;
import unnamed.Flag;

/** The image steps of {@link ImageUtils} under the names the aligner's features use. */
public final class ImageUtil {
	/** The run marks of the aligner, a slot of its own; null until a step records some. */
	private static volatile Flag[] flags;

	private ImageUtil() {
	}

	/** The image shrunk by the division (1 keeps it). */
	public static Mat resize(final Mat image, final int division) {
		return ImageUtils.resize(image, division);
	}

	/** The run marks, as flags; null until a step records some. */
	public static Flag[] getFlags() {
		return flags;
	}

	public static MatOfKeyPoint readKeyPoints(final String file) {
		return Pipeline.readKeyPoints(file);
	}

	public static void writeKeyPoints(final String file, final MatOfKeyPoint keyPoints) {
		Pipeline.writeKeyPoints(file, keyPoints);
	}
}
