package unnamed;

import error.Point3;

import java.awt.Color;
import java.util.List;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TriangleFanArray;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;

/** Points on outlines (circles in a frame) and flat surfaces filled inside an outline. */
public final class Tessellator {

	private Tessellator() {
	}

	/** The points of a circle of the radius around the frame's origin in its plane, counter-clockwise. */
	public static Point3[] circle(final ProjectionFrame frame, final double radius, final int segments) {
		final Point3[] points = new Point3[segments];
		for (int i = 0; i < segments; i++) {
			final double a = 2.0 * Math.PI * i / segments;
			points[i] = new Point3(frame.toWorld(radius * Math.cos(a), radius * Math.sin(a), 0.0));
		}
		return points;
	}

	public static geometry.Vector34[] circle(final Handle frame, final double radius, final int segments) {
		return tessellate(frame, radius, segments);
	}

	/** The points of a circle of the radius around the handle's origin in its xy plane, counter-clockwise. */
	public static geometry.Vector34[] tessellate(final Handle frame, final double radius, final int segments) {
		final geometry.Vector34[] points = new geometry.Vector34[segments];
		for (int i = 0; i < segments; i++) {
			final double a = 2.0 * Math.PI * i / segments;
			points[i] = frame.transformPoint((float) (radius * Math.cos(a)), (float) (radius * Math.sin(a)), 0f);
		}
		return points;
	}

	/**
	 * A flat surface filling the (convex) outline (points of doubles or floats), moved by (dx, dy, dz): a fan of triangles from the first point,
	 * in the colour (with the transparency) or with the appearance when one is given; doubleSided also draws its
	 * back; pickable lets it be picked. Null for fewer than three points.
	 */
	public static Shape3D shape(final List<?> outline, final double dx, final double dy,
			final double dz, final boolean doubleSided, final Color color, final float transparency,
			final Appearance appearance, final boolean pickable) {
		if (outline == null || outline.size() < 3) {
			return null;
		}
		final int n = outline.size();
		final int count = doubleSided ? 2 * n : n;
		final TriangleFanArray fan = new TriangleFanArray(count, GeometryArray.COORDINATES | GeometryArray.COLOR_3,
				doubleSided ? new int[] { n, n } : new int[] { n });
		final Color3f c = color != null ? new Color3f(color.getRed() / 255f, color.getGreen() / 255f,
				color.getBlue() / 255f) : new Color3f(1f, 1f, 1f);
		for (int i = 0; i < n; i++) {
			final Point3d p = point(outline.get(i));
			fan.setCoordinate(i, new Point3d(p.x + dx, p.y + dy, p.z + dz));
			fan.setColor(i, c);
			if (doubleSided) {
				final Point3d q = point(outline.get(n - 1 - i));
				fan.setCoordinate(n + i, new Point3d(q.x + dx, q.y + dy, q.z + dz));
				fan.setColor(n + i, c);
			}
		}
		final Shape3D shape = new Shape3D(fan);
		if (appearance != null) {
			shape.setAppearance(appearance);
		} else if (transparency > 0f) {
			final Appearance a = new Appearance();
			a.setTransparencyAttributes(new org.jogamp.java3d.TransparencyAttributes(
					org.jogamp.java3d.TransparencyAttributes.NICEST, transparency));
			shape.setAppearance(a);
		}
		shape.setPickable(pickable);
		return shape;
	}

	private static Point3d point(final Object p) {
		return p instanceof Tuple3d d ? new Point3d(d) : new Point3d((org.jogamp.vecmath.Tuple3f) p);
	}

	public static Shape3D surface(final List<?> outline, final double dx, final double dy,
			final double dz, final boolean doubleSided, final Color color, final float transparency,
			final Appearance appearance, final boolean pickable) {
		return shape(outline, dx, dy, dz, doubleSided, color, transparency, appearance, pickable);
	}
}
