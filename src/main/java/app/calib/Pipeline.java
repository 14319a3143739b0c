package app.calib;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jogamp.vecmath.Matrix4d;
import org.opencv.core.KeyPoint;
import org.opencv.core.Mat;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.core.Size;
import org.opencv.features2d.DescriptorMatcher;
import org.opencv.features2d.Feature2D;
import org.opencv.imgproc.Imgproc;

/** Steps of the feature pipeline: image scaling and the key point files (one point a line). */
public final class Pipeline {
    /** The run marks of the pipeline, a slot of its own; null until a step records some. */
    private static volatile String[] options;

    private Pipeline() {
    }

    /** The run marks of the pipeline; null until a step records some. */
    public static String[] getOptions() {
        return options;
    }

    /** The image shrunk by the division (1 keeps it). */
    public static Mat downscale(final Mat image, final int division) {
        if (division <= 1) {
            return image.clone();
        }
        final Mat out = new Mat();
        Imgproc.resize(image, out, new Size(image.cols() / (double) division, image.rows() / (double) division), 0, 0,
                Imgproc.INTER_AREA);
        return out;
    }

    // The calibration steps of ImageUtils under the names FisheyeCalibrator uses.

    public static Feature2D createDetector(final FeatureType type) {
        return ImageUtils.createDetector(type.toCoordinate());
    }

    public static DescriptorMatcher createMatcher(final FeatureType type) {
        return ImageUtils.createMatcher(type.toCoordinate());
    }

    public static Mat loadImage(final Path dir, final String name, final int index) {
        return ImageUtils.loadImage(dir, name, index);
    }

    public static Transform estimatePose(final Path dir, final String format, final int[] frames, final Feature2D detector,
            final DescriptorMatcher matcher, final Mat image, final CameraModel camera, final float[] scales) {
        final FrameMatch m = ImageUtils.matchFrame(dir, format, frames, detector, matcher, image, camera, scales);
        final Transform t = new Transform(m.pose());
        t.setId(m.index());
        t.setInliers(m.inliers());
        return t;
    }

    public static RejectionSource findInliers(final List<Transform> poses, final int size) {
        return new RejectionSource(ImageUtils.estimateConsensus(poses, size));
    }

    public static int[] selectDistantPair(final List<Transform> poses) {
        return ImageUtils.pickIndices(poses);
    }

    public static double distance(final Transform a, final Transform b, final int axis) {
        return ImageUtils.distance(a, b, axis);
    }

    public static double translationError(final Matrix4d a, final Matrix4d b) {
        return ImageUtils.residual(a, b);
    }

    public static double rotationError(final Matrix4d a, final Matrix4d b) {
        return ImageUtils.residualNorm(a, b);
    }

    /** Reads key points written by {@link #writeKeyPoints}: x y size angle response octave class id. */
    public static MatOfKeyPoint readKeyPoints(final String file) {
        final List<KeyPoint> points = new ArrayList<>();
        try (BufferedReader in = Files.newBufferedReader(Paths.get(file))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                final String[] v = line.trim().split("\\s+");
                if (v.length == 7) {
                    points.add(new KeyPoint(Float.parseFloat(v[0]), Float.parseFloat(v[1]), Float.parseFloat(v[2]),
                            Float.parseFloat(v[3]), Float.parseFloat(v[4]), Integer.parseInt(v[5]), Integer.parseInt(v[6])));
                }
            }
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
        final MatOfKeyPoint m = new MatOfKeyPoint();
        m.fromList(points);
        return m;
    }

    public static void writeKeyPoints(final String file, final MatOfKeyPoint keyPoints) {
        try (BufferedWriter out = Files.newBufferedWriter(Paths.get(file))) {
            for (final KeyPoint k : keyPoints.toList()) {
                out.write(String.format(Locale.ROOT, "%f %f %f %f %f %d %d%n", k.pt.x, k.pt.y, k.size, k.angle, k.response,
                        k.octave, k.class_id));
            }
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
