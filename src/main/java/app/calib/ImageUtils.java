package app.calib;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jogamp.vecmath.Matrix4d;
import org.opencv.calib3d.Calib3d;
import org.opencv.core.CvType;
import org.opencv.core.DMatch;
import org.opencv.core.KeyPoint;
import org.opencv.core.Mat;
import org.opencv.core.MatOfDMatch;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.features2d.AKAZE;
import org.opencv.features2d.DescriptorMatcher;
import org.opencv.features2d.Feature2D;
import org.opencv.features2d.ORB;
import org.opencv.features2d.SIFT;
import org.opencv.imgcodecs.Imgcodecs;

import unnamed.Log;

/**
 * The steps of a fisheye calibration: features and their matching, the pose of a camera image against the frames
 * of a rig (from the essential matrix of the matched points), the consensus of several such poses, and the errors
 * between poses.
 */
public final class ImageUtils {
	/** Lowe's ratio: a match is kept when it is clearly better than the second best. */
	private static final double RATIO = 0.75;
	/** The fewest matches a pose is estimated from. */
	private static final int MIN_MATCHES = 8;

	private ImageUtils() {
	}

	/** The run mark that the stitch task and the feature cache test, a mark of its own. No step of this program records it, so it stays unset (null). */
	public static String[] getFlags() {
		return null;
	}

	/** The image shrunk by the division (1 keeps it), as {@link Pipeline#downscale}. */
	public static Mat resize(final Mat image, final int division) {
		return Pipeline.downscale(image, division);
	}

	public static MatOfKeyPoint readKeyPoints(final String file) {
		return Pipeline.readKeyPoints(file);
	}

	public static void writeKeyPoints(final String file, final MatOfKeyPoint keyPoints) {
		Pipeline.writeKeyPoints(file, keyPoints);
	}

	public static Feature2D createDetector(final Coordinate kind) {
		return switch (kind) {
			case ORB -> ORB.create(4000);
			case AKAZE -> AKAZE.create();
			default -> SIFT.create();
		};
	}

	/** A matcher for the descriptors of the kind: by L2 distance for SIFT, by Hamming distance for binary ones. */
	public static DescriptorMatcher createMatcher(final Coordinate kind) {
		return DescriptorMatcher.create(kind == Coordinate.SIFT ? DescriptorMatcher.BRUTEFORCE : DescriptorMatcher.BRUTEFORCE_HAMMING);
	}

	/** The image dir/name, in colour; an empty image (logged) when it cannot be read. */
	public static Mat loadImage(final Path dir, final String name, final int index) {
		final Path file = dir.resolve(name);
		final Mat image = Imgcodecs.imread(file.toString(), Imgcodecs.IMREAD_COLOR);
		if (image.empty()) {
			Log.logger.error("cannot read image {} of frame {}", file, index);
		}
		return image;
	}

	/**
	 * Matches the camera image against the rig frames dir/format(frame) for each frame id, at each scale of the image
	 * (1 full size, 2 half size...), and gives, for the frame that most matches bear out, the change of basis from that
	 * frame to the camera (the frame's pose times its inverse is the camera's pose).
	 * No frame matched gives a match of frame -1.
	 */
	public static FrameMatch matchFrame(final Path dir, final String format, final int[] frames, final Feature2D detector,
			final DescriptorMatcher matcher, final Mat image, final CameraModel camera, final float[] scales) {
		FrameMatch best = new FrameMatch(null);
		if (image == null || image.empty()) {
			return best;
		}
		final Map<Integer, Features> references = new HashMap<>();
		for (final float scale : scales) {
			final Features query = Features.of(Pipeline.downscale(image, Math.max(1, Math.round(scale))), detector, scale);
			for (final int frame : frames) {
				final Features ref = references.computeIfAbsent(frame, f -> {
					final Mat m = Imgcodecs.imread(dir.resolve(String.format(format, f)).toString(), Imgcodecs.IMREAD_COLOR);
					return m.empty() ? null : Features.of(m, detector, 1.0F);
				});
				if (ref == null) {
					continue;
				}
				final FrameMatch m = relativePose(query, ref, matcher, camera);
				if (m != null && m.inliers() > best.inliers()) {
					m.setId(frame);
					best = m;
				}
			}
		}
		return best;
	}

	/** The key points and descriptors of an image, with the scale that takes the points to full size. */
	private record Features(List<KeyPoint> points, Mat descriptors, float scale) {
		static Features of(final Mat image, final Feature2D detector, final float scale) {
			final MatOfKeyPoint kp = new MatOfKeyPoint();
			final Mat desc = new Mat();
			detector.detectAndCompute(image, new Mat(), kp, desc);
			return new Features(kp.toList(), desc, scale);
		}
	}

	private static FrameMatch relativePose(final Features query, final Features ref, final DescriptorMatcher matcher,
			final CameraModel camera) {
		if (query.descriptors.empty() || ref.descriptors.empty()) {
			return null;
		}
		final List<MatOfDMatch> knn = new ArrayList<>();
		matcher.knnMatch(query.descriptors, ref.descriptors, knn, 2);
		final List<Point> p1 = new ArrayList<>();
		final List<Point> p2 = new ArrayList<>();
		for (final MatOfDMatch pair : knn) {
			final DMatch[] d = pair.toArray();
			if (d.length == 2 && d[0].distance < RATIO * d[1].distance) {
				final Point q = query.points.get(d[0].queryIdx).pt;
				p1.add(new Point(q.x * query.scale, q.y * query.scale));
				p2.add(ref.points.get(d[0].trainIdx).pt);
			}
		}
		if (p1.size() < MIN_MATCHES) {
			return null;
		}
		final MatOfPoint2f n1 = camera.undistort(toMat(p1));
		final MatOfPoint2f n2 = camera.undistort(toMat(p2));
		final Mat k = Mat.eye(3, 3, CvType.CV_64F);
		final Mat mask = new Mat();
		final Mat e = Calib3d.findEssentialMat(n2, n1, k, Calib3d.RANSAC, 0.999, 1e-3, 1000, mask);
		if (e.empty() || e.rows() != 3) {
			return null;
		}
		final Mat r = new Mat();
		final Mat t = new Mat();
		final int inliers = Calib3d.recoverPose(e, n2, n1, k, r, t, mask);
		final double[] m = new double[16];
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				m[i * 4 + j] = r.get(i, j)[0];
			}
			m[i * 4 + 3] = t.get(i, 0)[0];
		}
		m[15] = 1.0;
		final FrameMatch match = new FrameMatch(new Matrix4d(m));
		match.setInliers(inliers);
		return match;
	}

	private static MatOfPoint2f toMat(final List<Point> points) {
		final MatOfPoint2f m = new MatOfPoint2f();
		m.fromList(points);
		return m;
	}

	/** How far two poses lie apart: the distance of their positions plus the angle (radians) between their rotations. */
	private static double poseError(final FrameMatch a, final FrameMatch b) {
		return FrameMatch.translationDistance(a.pose(), b.pose()) + FrameMatch.rotationAngle(a.pose(), b.pose());
	}

	/**
	 * The consensus of the poses: the pose with the size nearest others closest to it, and those; its error is their
	 * mean {@link #poseError} to it. Fewer poses than size give no inliers and an infinite error.
	 */
	public static Consensus estimateConsensus(final List<? extends FrameMatch> matches, final int size) {
		if (matches.size() < size || size <= 0) {
			return new Consensus(Double.POSITIVE_INFINITY, new LinkedHashSet<>());
		}
		double bestError = Double.POSITIVE_INFINITY;
		List<FrameMatch> bestSet = null;
		for (final FrameMatch centre : matches) {
			final List<FrameMatch> byError = new ArrayList<FrameMatch>(matches);
			byError.sort(Comparator.comparingDouble(m -> poseError(centre, m)));
			final List<FrameMatch> nearest = byError.subList(0, size);
			final double error = nearest.stream().mapToDouble(m -> poseError(centre, m)).sum() / size;
			if (error < bestError) {
				bestError = error;
				bestSet = nearest;
			}
		}
		final Set<Integer> ids = new LinkedHashSet<>();
		bestSet.forEach(m -> ids.add(m.index()));
		return new Consensus(bestError, ids);
	}

	/** The indices (into the list) of the two poses that lie farthest apart. */
	public static int[] pickIndices(final List<? extends FrameMatch> matches) {
		int[] best = { 0, Math.min(1, matches.size() - 1) };
		double far = -1.0;
		for (int i = 0; i < matches.size(); i++) {
			for (int j = i + 1; j < matches.size(); j++) {
				final double d = distance(matches.get(i), matches.get(j), -1);
				if (d > far) {
					far = d;
					best = new int[] { i, j };
				}
			}
		}
		return best;
	}

	/** The distance between the positions of two poses; along one axis (0 x, 1 y, 2 z) or, for axis -1, in space. */
	public static double distance(final FrameMatch a, final FrameMatch b, final int axis) {
		if (axis < 0) {
			return FrameMatch.translationDistance(a.pose(), b.pose());
		}
		final double[] ta = new double[3];
		final double[] tb = new double[3];
		FrameMatch.translation(a.pose()).get(ta);
		FrameMatch.translation(b.pose()).get(tb);
		return Math.abs(ta[axis] - tb[axis]);
	}

	/** The distance between the positions of two poses. */
	public static double residual(final Matrix4d a, final Matrix4d b) {
		return FrameMatch.translationDistance(a, b);
	}

	/** The angle in degrees between the rotations of two poses. */
	public static double residualNorm(final Matrix4d a, final Matrix4d b) {
		return Math.toDegrees(FrameMatch.rotationAngle(a, b));
	}
}
