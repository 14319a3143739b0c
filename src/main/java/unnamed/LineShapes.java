package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3d;

/** The lines of features in a view's scene ({@link Lines} for points in double precision and feature views). */
public final class LineShapes {

	private LineShapes() {
	}

	private static List<Point3f> floats(final List<? extends Tuple3d> points) {
		final List<Point3f> list = new ArrayList<>();
		if (points != null) {
			points.forEach(p -> list.add(new Point3f(p)));
		}
		return list;
	}

	/** A line through the points; see {@link Lines#createStrip}. */
	public static Shape3D createPolyline(final List<? extends Tuple3d> points, final boolean closed,
			final Matrix4d transform, final float pattern, final Color3f color, final float width, final int flags) {
		return Lines.createStrip(floats(points), closed, transform, (int) pattern, color, width, flags);
	}

	/** Adds the polyline through the points to the group; see {@link Lines#addCurve}. */
	public static void addRing(final BranchGroup group, final List<? extends Tuple3d> points, final Color color,
			final String key, final boolean closed, final boolean pickable, final float pattern, final boolean labelled,
			final CaptureArea area, final boolean selected, final boolean hovered, final boolean overlay,
			final String label) {
		Lines.addCurve(group, floats(points), color, key, closed, pickable, (int) pattern, labelled,
				area != null ? new ViewHandle(area, area.getName()) : null, selected, hovered, overlay, label);
	}
}
