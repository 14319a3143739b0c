package unnamed;

import geometry.Coordinate;
import geometry.Point32;
import geometry.Vector3;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javafx.util.Pair;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point3d;

/** The outlines of the shape regions: their corners, the frame fitted to them, and their fit to a picture. */
public final class ShapeUtil {

	private ShapeUtil() {
	}

	/** Whether the shape regions are edited the way of the legacy views (see {@link RenderUtil}). */
	public static boolean primaryFlag() {
		return RenderUtil.isLegacyMode();
	}

	public static boolean secondaryFlag() {
		return RenderUtil.isLegacyMode();
	}

	/**
	 * The corners of the width by height rectangle centred on the origin, counter-clockwise, at height z along the
	 * normal; in world coordinates through the frame, or local without one.
	 */
	public static List<Coordinate> buildVertices(final AxisFrame frame, final double width, final double height,
			final double z) {
		final List<Coordinate> corners = new ArrayList<>(4);
		for (final double[] s : new double[][] { { -1, -1 }, { 1, -1 }, { 1, 1 }, { -1, 1 } }) {
			final Coordinate c = new Coordinate(s[0] * width / 2, s[1] * height / 2, z);
			corners.add(frame != null ? frame.toWorld(c) : c);
		}
		return corners;
	}

	public static Coordinate firstCorner(final List<Coordinate> corners) {
		return new Coordinate(corners.get(0));
	}

	public static Coordinate secondCorner(final List<Coordinate> corners) {
		return new Coordinate(corners.get(1));
	}

	public static Coordinate thirdCorner(final List<Coordinate> corners) {
		return new Coordinate(corners.get(2));
	}

	public static Coordinate fourthCorner(final List<Coordinate> corners) {
		return new Coordinate(corners.get(3));
	}

	/**
	 * The frame of points: its origin at their mean, its normal across their plane and its x axis along the first
	 * side longer than the tolerance; the world's axes for points that span no plane.
	 */
	public static AxisFrame fitFrame(final List<Coordinate> points, final double tolerance) {
		final AxisFrame frame = new AxisFrame();
		final Point3d mean = new Point3d();
		points.forEach(mean::add);
		mean.scale(1.0 / points.size());
		frame.setOrigin(mean);
		final Vector3 normal = PlaneFitter.computeNormal(points);
		for (int i = 0; normal != null && i < points.size(); i++) {
			final Vector3 side = GeometryUtil.vectorBetween(points.get(i), points.get((i + 1) % points.size()));
			if (side.length() > tolerance) {
				frame.setAxes(side, GeometryUtil.cross(normal, side), false, false);
				break;
			}
		}
		return frame;
	}

	/** Copies of the points moved by the transform; null for none. */
	public static List<Coordinate> transformPoints(final List<Coordinate> points, final Matrix4d transform) {
		if (points == null) {
			return null;
		}
		final List<Coordinate> moved = new ArrayList<>();
		for (final Coordinate p : points) {
			final Coordinate c = new Coordinate(p);
			if (transform != null) {
				transform.transform(c);
			}
			moved.add(c);
		}
		return moved;
	}

	/**
	 * Fits a shape to the picture of its data: finds the bright rectangle of the sizes (and the tolerance around
	 * them) in the picture taken in the frame, keeps the corners found that pass the clip, and moves the shape's
	 * frame and points by the shift they show. False when too little was found.
	 */
	public static boolean fitImage(final BufferedImage image, final double scale, final AxisFrame frame,
			final AxisFrame shapeFrame, final List<Coordinate> points, final double width, final double height,
			final double tolerance, final Predicate<Point32> clip) {
		if (image == null || frame == null || shapeFrame == null || points == null) {
			return false;
		}
		final List<Pair<Point3d, Point3d>> pairs = new ArrayList<>();
		for (final Pair<error.Point3d, error.Point3d> p : ContourTracer.traceRectangle(image, scale, frame, 0.5, null,
				new Point2d(width + 2 * tolerance, height + 2 * tolerance), null)) {
			if (clip == null || clip.test(new Point32(p.getValue()))) {
				pairs.add(new Pair<>(p.getKey(), p.getValue()));
			}
		}
		final FitResult fit = FitResult.fit(pairs, FitResult.DEFAULT_SETTINGS, true);
		if (fit.target == null) {
			return false;
		}
		final Vector3 shift = GeometryUtil.vectorBetween(fit.source.getOrigin(), fit.target.getOrigin());
		shapeFrame.setOrigin(GeometryUtil.offset(shapeFrame.getOrigin(), shift));
		points.forEach(c -> c.add(shift));
		return true;
	}
}
