package app.fisheye;

import java.nio.file.Path;
import java.util.List;

import org.jogamp.vecmath.Matrix4d;
import org.opencv.core.Mat;
import org.opencv.features2d.DescriptorMatcher;
import org.opencv.features2d.Feature2D;

import app.calib.ImageUtils;

/** The calibration steps of {@link ImageUtils} under the names the aligner uses. */
public final class MatchUtils {
	private MatchUtils() {
	}

	public static Feature2D createFeature2D(final FeatureType type) {
		return ImageUtils.createDetector(type.toCoordinate());
	}

	public static DescriptorMatcher createMatcher(final FeatureType type) {
		return ImageUtils.createMatcher(type.toCoordinate());
	}

	public static Mat loadFrameImage(final Path dir, final String name, final int index) {
		return ImageUtils.loadImage(dir, name, index);
	}

	public static FrameMatch matchFrame(final Path dir, final String format, final int[] frames, final Feature2D detector,
			final DescriptorMatcher matcher, final Mat image, final CameraModel camera, final float[] scales) {
		return new FrameMatch(ImageUtils.matchFrame(dir, format, frames, detector, matcher, image, camera, scales));
	}

	public static InlierResult findInliers(final List<FrameMatch> matches, final int size) {
		return new InlierResult(ImageUtils.estimateConsensus(matches, size));
	}

	public static int[] selectPair(final List<FrameMatch> matches) {
		return ImageUtils.pickIndices(matches);
	}

	public static double distance(final FrameMatch a, final FrameMatch b, final int axis) {
		return ImageUtils.distance(a, b, axis);
	}

	public static double positionError(final Matrix4d a, final Matrix4d b) {
		return ImageUtils.residual(a, b);
	}

	public static double angleError(final Matrix4d a, final Matrix4d b) {
		return ImageUtils.residualNorm(a, b);
	}
}
