package unnamed;

import error.Point3d;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javafx.util.Pair;

import org.jogamp.vecmath.Tuple2d;

/**
 * Finds a bright rectangle or disc on the picture of a shape. The picture lies in the plane of the placement,
 * centred on its origin (x to the right, y up), scale metres to a pixel. The points found come paired with where
 * they would lie were the shape centred on the placement, ready for {@link FitResult#fit}.
 */
public final class ContourTracer {

	private ContourTracer() {
	}

	private static double brightness(final int rgb) {
		return (0.299 * ((rgb >> 16) & 255) + 0.587 * ((rgb >> 8) & 255) + 0.114 * (rgb & 255)) / 255.0;
	}

	/**
	 * The bright region (brightness at least threshold, 0..1) in the window (half sizes in metres; round: a disc):
	 * [minX, minY, maxX, maxY, centroid x, centroid y, pixel count], or null when there is none.
	 */
	private static double[] region(final BufferedImage image, final double scale, final double threshold,
			final double halfW, final double halfH, final boolean round) {
		double minX = Double.POSITIVE_INFINITY, minY = Double.POSITIVE_INFINITY;
		double maxX = Double.NEGATIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY;
		double sumX = 0, sumY = 0;
		int count = 0;
		for (int j = 0; j < image.getHeight(); j++) {
			for (int i = 0; i < image.getWidth(); i++) {
				final double x = (i + 0.5 - image.getWidth() / 2.0) * scale;
				final double y = (image.getHeight() / 2.0 - j - 0.5) * scale;
				final boolean inWindow = round ? Math.hypot(x, y) <= halfW : Math.abs(x) <= halfW && Math.abs(y) <= halfH;
				if (inWindow && brightness(image.getRGB(i, j)) >= threshold) {
					minX = Math.min(minX, x);
					maxX = Math.max(maxX, x);
					minY = Math.min(minY, y);
					maxY = Math.max(maxY, y);
					sumX += x;
					sumY += y;
					count++;
				}
			}
		}
		return count == 0 ? null : new double[] { minX, minY, maxX, maxY, sumX / count, sumY / count, count };
	}

	/** The corners of the bright rectangle within the window (searchSize: its width and height), paired as said. */
	public static List<Pair<Point3d, Point3d>> traceRectangle(final BufferedImage image, final double scale,
			final AxisFrame placement, final double threshold, final Object mask, final Tuple2d searchSize,
			final Object unused) {
		final List<Pair<Point3d, Point3d>> pairs = new ArrayList<>();
		final double[] r = image == null || placement == null ? null
				: region(image, scale, threshold, searchSize.x / 2.0, searchSize.y / 2.0, false);
		if (r == null) {
			return pairs;
		}
		final double hw = (r[2] - r[0]) / 2.0;
		final double hh = (r[3] - r[1]) / 2.0;
		final double cx = (r[0] + r[2]) / 2.0;
		final double cy = (r[1] + r[3]) / 2.0;
		for (final double[] s : new double[][] { { -1, -1 }, { 1, -1 }, { 1, 1 }, { -1, 1 } }) {
			pairs.add(new Pair<>(new Point3d(placement.toWorld(s[0] * hw, s[1] * hh, 0.0)),
					new Point3d(placement.toWorld(cx + s[0] * hw, cy + s[1] * hh, 0.0))));
		}
		return pairs;
	}

	/** The frame of a handle: its origin and axes. */
	private static ProjectionFrame frame(final Handle handle) {
		if (handle == null) {
			return null;
		}
		final ProjectionFrame f = new ProjectionFrame();
		f.setOrigin(handle.getPosition());
		f.setAxes(handle.getXAxis(), handle.getYAxis(), false, false);
		return f;
	}

	public static List<Pair<Point3d, Point3d>> traceRectangle(final BufferedImage image, final double scale,
			final Handle placement, final double threshold, final Object mask, final Tuple2d searchSize,
			final Object unused) {
		return traceRectangle(image, scale, frame(placement), threshold, mask, searchSize, unused);
	}

	public static List<Pair<Point3d, Point3d>> traceCircle(final BufferedImage image, final double scale,
			final Handle placement, final double threshold, final Object mask, final double searchRadius,
			final double startAngle) {
		return traceCircle(image, scale, frame(placement), threshold, mask, searchRadius, startAngle);
	}

	/** Three points of the bright disc within the radius, from the start angle a third of a turn apart, paired as said. */
	public static List<Pair<Point3d, Point3d>> traceCircle(final BufferedImage image, final double scale,
			final AxisFrame placement, final double threshold, final Object mask, final double searchRadius,
			final double startAngle) {
		final List<Pair<Point3d, Point3d>> pairs = new ArrayList<>();
		final double[] r = image == null || placement == null ? null
				: region(image, scale, threshold, searchRadius, searchRadius, true);
		if (r == null) {
			return pairs;
		}
		final double radius = Math.sqrt(r[6] / Math.PI) * scale;
		for (int k = 0; k < 3; k++) {
			final double a = startAngle + 2.0 * Math.PI * k / 3.0;
			pairs.add(new Pair<>(new Point3d(placement.toWorld(radius * Math.cos(a), radius * Math.sin(a), 0.0)),
					new Point3d(placement.toWorld(r[4] + radius * Math.cos(a), r[5] + radius * Math.sin(a), 0.0))));
		}
		return pairs;
	}
}
