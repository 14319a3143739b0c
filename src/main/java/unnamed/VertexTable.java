package unnamed;

import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

/**
 * The vertices of an outline as edits keep them (see {@link VertexEditor}), under the names the prisms use, and how
 * they follow when one of them is dragged.
 */
public class VertexTable extends VertexEditor {

	/** The vertices at their positions of that name, taken through the matrix when one is given. */
	public java.util.List<geometry.Vector34> values(final String name, final org.jogamp.vecmath.Matrix4d matrix) {
		final java.util.List<geometry.Vector34> list = new java.util.ArrayList<>();
		getVertices(name, matrix).forEach(p -> list.add(new geometry.Vector34(p)));
		return list;
	}

	/** Sets the position of that name of a vertex (taken through the matrix when one is given); null clears it. */
	public void setValue(final int index, final String name, final Tuple3f point,
			final org.jogamp.vecmath.Matrix4d matrix, final String source) {
		setAttribute(index, name, point != null ? new Point3d(point) : null, matrix, source);
	}

	public void insertRow(final int index) {
		addSlot(index);
	}

	public void initRow(final int index, final org.jogamp.vecmath.Matrix4d inverse, final Tuple3d world,
			final boolean keep, final String source) {
		setVertex(index, inverse, world, keep, source);
	}

	/** Moves a vertex to a world point (see {@link VertexEditor#moveVertex}) in the plane of the handle. */
	public void moveVertex(final int index, final Tuple3d world, final org.jogamp.vecmath.Matrix4d transform,
			final org.jogamp.vecmath.Matrix4d inverse, final boolean locked, final boolean quad, final boolean ready,
			final Handle base) {
		ProjectionFrame frame = null;
		if (base != null) {
			frame = new ProjectionFrame();
			frame.setOrigin(base.getPosition());
			frame.setAxes(base.getXAxis(), base.getYAxis(), false, false);
		}
		moveVertex(index, world, transform, inverse, locked, quad, ready, frame);
	}

	/**
	 * The vertices that move when the one at index goes to target: the target kept in the outline's plane (through
	 * the vertex, across normal) when planar; with rectangle a four-point outline stays a rectangle, its two
	 * neighbours following along their sides. The map gives each moved index its new point, of the outline's
	 * point class (points of floats or of doubles); null for an index out of the outline.
	 */
	public static ValueMap constrainMove(final List<?> vertices, final int index, final Tuple3d target,
			final boolean rectangle, final boolean planar, final Tuple3d normal, final Object unused) {
		final int n = vertices.size();
		if (index < 0 || index >= n) {
			return null;
		}
		final Point3d t = new Point3d(target);
		final Point3d v = point(vertices.get(index));
		if (planar && normal != null) {
			final Vector3d nn = new Vector3d(normal);
			if (nn.length() > 0) {
				nn.normalize();
				final double h = (t.x - v.x) * nn.x + (t.y - v.y) * nn.y + (t.z - v.z) * nn.z;
				t.scaleAdd(-h, nn, t);
			}
		}
		final ValueMap moved = new ValueMap();
		moved.put(index, copy(vertices.get(index), t));
		if (rectangle && n == 4) {
			final Point3d opposite = point(vertices.get((index + 2) % 4));
			for (final int side : new int[] { (index + 1) % 4, (index + 3) % 4 }) {
				final Point3d s = point(vertices.get(side));
				final Vector3d axis = new Vector3d(s.x - opposite.x, s.y - opposite.y, s.z - opposite.z);
				if (axis.length() == 0) {
					continue;
				}
				axis.normalize();
				final double along = (t.x - opposite.x) * axis.x + (t.y - opposite.y) * axis.y + (t.z - opposite.z) * axis.z;
				final Point3d p = new Point3d(opposite);
				p.scaleAdd(along, axis, p);
				moved.put(side, copy(vertices.get(side), p));
			}
		}
		return moved;
	}

	private static Point3d point(final Object o) {
		return o instanceof Tuple3d d ? new Point3d(d) : new Point3d((Tuple3f) o);
	}

	/** A point of the class of like, at p. */
	private static Object copy(final Object like, final Tuple3d p) {
		if (like instanceof Tuple3d d) {
			final Tuple3d c = (Tuple3d) d.clone();
			c.set(p);
			return c;
		}
		final Tuple3f c = (Tuple3f) ((Tuple3f) like).clone();
		c.set((float) p.x, (float) p.y, (float) p.z);
		return c;
	}
}
