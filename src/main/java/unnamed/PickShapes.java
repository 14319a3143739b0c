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
	public static PickShape fromOutline(final List<? extends Tuple3d> outline, final Matrix4d transform) {
		final List<Point3d> face = new ArrayList<>();
		for (final Tuple3d p : outline) {
			final Point3d q = new Point3d(p);
			if (transform != null) {
				transform.transform(q);
			}
			face.add(q);
		}
		final List<List<Point3d>> faces = new ArrayList<>();
		faces.add(face);
		return new PickShape(faces);
	}

	private static List<Point3d> rectangleOf(final ProjectionFrame frame, final double u, final double v) {
		final List<Point3d> face = new ArrayList<>();
		for (final Tuple3d p : frame.getCorners(0.0, 0.0, 0.0, u, v)) {
			face.add(new Point3d(p));
		}
		return face;
	}

	private static List<Point3d> discOf(final ProjectionFrame frame, final double radius) {
		final List<Point3d> face = new ArrayList<>();
		for (int i = 0; i < SEGMENTS; i++) {
			final double a = 2.0 * Math.PI * i / SEGMENTS;
			face.add(frame.toWorld(radius * Math.cos(a), radius * Math.sin(a), 0.0));
		}
		return face;
	}

	/** A rectangle of sides u and v centred on the frame. */
	public static PickShape rectangle(final ProjectionFrame frame, final double u, final double v) {
		final List<List<Point3d>> faces = new ArrayList<>();
		faces.add(rectangleOf(frame, u, v));
		return new PickShape(faces);
	}

	public static PickShape disc(final ProjectionFrame frame, final double radius) {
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

	public static PickShape rectanglePair(final ProjectionFrame own, final double u, final double v,
			final ProjectionFrame other, final double otherU, final double otherV, final boolean open) {
		return join(rectangleOf(own, u, v), rectangleOf(other, otherU, otherV), open);
	}

	public static PickShape discPair(final ProjectionFrame own, final double radius, final ProjectionFrame other,
			final double otherRadius, final boolean open) {
		return join(discOf(own, radius), discOf(other, otherRadius), open);
	}
}
