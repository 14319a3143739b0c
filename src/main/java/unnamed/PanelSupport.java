package unnamed;

import geometry.Point2;
import geometry.Point3;
import geometry.Vector3;
import geometry.Vector33;
import geometry.Vector34;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Tuple3d;

/** The geometry of panels and strips for the features (QuadPanel), done by {@link Settings3} on their frames. */
public final class PanelSupport {

	private PanelSupport() {
	}

	private static Handle handle(final CoordinateFrame frame) {
		return frame != null ? frame.toHandle() : null;
	}

	private static List<Vector34> floats(final List<? extends Tuple3d> points) {
		final List<Vector34> list = new ArrayList<>();
		points.forEach(p -> list.add(new Vector34(new Vector33(p))));
		return list;
	}

	private static void copyBack(final List<Vector34> from, final List<Point3> to) {
		to.clear();
		from.forEach(p -> to.add(new Point3(p)));
	}

	/** Finds the item's corners in the picture laid on the image frame; see {@link Settings3#alignCorners}. */
	public static boolean alignImage(final BufferedImage image, final double pixelSize, final CoordinateFrame imageFrame,
			final double range, final CoordinateFrame itemFrame, final List<Point3> itemPoints, final double width,
			final double height, final double offset, final Point2 outer, final Point2 inner) {
		if (itemPoints == null) {
			return false;
		}
		final List<Vector34> corners = floats(itemPoints);
		if (!Settings3.alignCorners(image, pixelSize, handle(imageFrame), range, handle(itemFrame), corners, width,
				height, outer, inner, p -> true)) {
			return false;
		}
		copyBack(corners, itemPoints);
		return true;
	}

	/** The measures of a pair of strips; see {@link Settings3#buildValues}. */
	public static CompletionCallback stripMeasurements(final CoordinateFrame frame, final CoordinateFrame pairFrame,
			final CoordinateFrame local, final CoordinateFrame pairLocal, final double width, final double height,
			final double pairWidth, final double pairHeight, final AppContext2 context) {
		final ValueMap values = Settings3.buildValues(handle(frame), handle(pairFrame), handle(local), handle(pairLocal),
				width, height, pairWidth, pairHeight, null);
		if (values == null) {
			return null;
		}
		final CompletionCallback result = new CompletionCallback();
		result.putAll(values);
		return result;
	}

	/** Adds a panel to the group; see {@link Settings3#renderFrame}. */
	public static boolean buildGeometry(final BranchGroup group, final CoordinateFrame frame,
			final CoordinateFrame local, final double w, final double h, final double d, final double w2,
			final double h2, final double d2, final CaptureArea area, final boolean guides, final boolean faces,
			final boolean edges, final boolean corners, final int renderMode, final String label,
			final boolean pickable, final boolean filled, final boolean outlined, final List<String> overlays,
			final Color tint, final int activeIndex, final String kind, final int thickness) {
		return Settings3.renderFrame(group, handle(frame), handle(local), w, h, d, w2, h2, d2,
				area != null ? new ViewHandle(area, area.getName()) : null, guides, faces, edges, corners, renderMode,
				label, pickable, filled, outlined, overlays, tint, activeIndex, kind, thickness);
	}

	/** The points taken through the matrix, as new points; null for none. */
	public static List<Point3> transform(final List<?> points, final Matrix4d matrix) {
		final List<Vector34> moved = Settings3.transformPoints(points, matrix);
		if (moved == null) {
			return null;
		}
		final List<Point3> result = new ArrayList<>();
		copyBack(moved, result);
		return result;
	}

	/** Makes the four points a rectangle of sides a and b; see {@link Settings3#computeFit}. */
	public static void fitCorners(final Vector3 normal, final Vector33 origin, final Vector3 frameNormal,
			final List<Point3> points, final double a, final double b, final double offset) {
		final List<Vector34> corners = floats(points);
		Settings3.computeFit(normal, origin, frameNormal, corners, a, b, offset);
		copyBack(corners, points);
	}
}
