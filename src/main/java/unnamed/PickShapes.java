package unnamed;

import error.Point3d;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Tuple3d;

/** The pick geometry of the planar shapes: an outline, a rectangle or a disc, and the body joining two of them. */
public final class PickShapes {

	private static final int SEGMENTS = 32;

	private PickShapes() {
	}

	/** The outline as one face, taken through the transform when one is given. */
	public static PickShape fromOutline(final List<?> outline, final Matrix4d transform) {
		final List<Point3d> face = new ArrayList<>();
		for (final Object p : outline) {
			final Point3d q = p instanceof Tuple3d d ? new Point3d(d) : new Point3d((org.jogamp.vecmath.Tuple3f) p);
			if (transform != null) {
				transform.transform(q);
			}
			face.add(q);
		}
		final List<List<Point3d>> faces = new ArrayList<>();
		faces.add(face);
		return new PickShape(faces);
	}

	private static List<Point3d> rectangleOf(final AxisFrame frame, final double u, final double v) {
		final List<Point3d> face = new ArrayList<>();
		for (final Tuple3d p : frame.rectangle(0.0, 0.0, 0.0, u, v)) {
			face.add(new Point3d(p));
		}
		return face;
	}

	private static List<Point3d> discOf(final AxisFrame frame, final double radius) {
		final List<Point3d> face = new ArrayList<>();
		for (int i = 0; i < SEGMENTS; i++) {
			final double a = 2.0 * Math.PI * i / SEGMENTS;
			face.add(new Point3d(frame.toWorld(radius * Math.cos(a), radius * Math.sin(a), 0.0)));
		}
		return face;
	}

	/** The frame of a handle: its origin and axes. */
	private static ProjectionFrame frame(final Handle handle) {
		final ProjectionFrame f = new ProjectionFrame();
		f.setOrigin(handle.getPosition());
		f.setAxes(handle.getXAxis(), handle.getYAxis(), false, false);
		return f;
	}

	public static PickShape rectangle(final Handle handle, final double u, final double v) {
		return rectangle(frame(handle), u, v);
	}

	public static PickShape disc(final Handle handle, final double radius) {
		return disc(frame(handle), radius);
	}

	public static PickShape rectanglePair(final Handle own, final double u, final double v, final Handle other,
			final double otherU, final double otherV, final boolean open) {
		return rectanglePair(frame(own), u, v, frame(other), otherU, otherV, open);
	}

	public static PickShape discPair(final Handle own, final double radius, final Handle other,
			final double otherRadius, final boolean open) {
		return discPair(frame(own), radius, frame(other), otherRadius, open);
	}

	/** A rectangle of sides u and v centred on the frame. */
	public static PickShape rectangle(final AxisFrame frame, final double u, final double v) {
		final List<List<Point3d>> faces = new ArrayList<>();
		faces.add(rectangleOf(frame, u, v));
		return new PickShape(faces);
	}

	public static PickShape disc(final AxisFrame frame, final double radius) {
		final List<List<Point3d>> faces = new ArrayList<>();
		faces.add(discOf(frame, radius));
		return new PickShape(faces);
	}

	/** The body joining two outlines of equal point counts: both, and the quads between them; open leaves the ends out. */
	private static PickShape join(final List<Point3d> a, final List<Point3d> b, final boolean open) {
		final List<List<Point3d>> faces = new ArrayList<>();
		if (!open) {
			faces.add(a);
			faces.add(b);
		}
		for (int i = 0; i < a.size(); i++) {
			final int j = (i + 1) % a.size();
			faces.add(List.of(a.get(i), a.get(j), b.get(j), b.get(i)));
		}
		return new PickShape(faces);
	}

	public static PickShape rectanglePair(final AxisFrame own, final double u, final double v,
			final AxisFrame other, final double otherU, final double otherV, final boolean open) {
		return join(rectangleOf(own, u, v), rectangleOf(other, otherU, otherV), open);
	}

	public static PickShape discPair(final AxisFrame own, final double radius, final AxisFrame other,
			final double otherRadius, final boolean open) {
		return join(discOf(own, radius), discOf(other, otherRadius), open);
	}
}
