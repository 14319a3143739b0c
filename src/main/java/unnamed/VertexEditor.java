package unnamed;

import error.Point3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Tuple3d;

/**
 * The vertices of a polygon shape as its edits keep them, in the shape's own coordinates: each vertex has its
 * position and may have named positions besides (what an edit moved it to); a name a vertex has no position for
 * reads as its position. A vertex also remembers the document it was picked on.
 */
public class VertexEditor {

	private static final class Vertex {
		Point3 position;
		final Map<String, Point3> named = new HashMap<>();
		String source;

		Vertex(final Point3 position) {
			this.position = position;
		}
	}

	private final List<Vertex> vertices = new ArrayList<>();

	/** Makes the points the vertices, dropping all named positions. */
	public void setVertices(final List<? extends Tuple3d> points) {
		vertices.clear();
		for (final Tuple3d p : points) {
			vertices.add(new Vertex(new Point3(p)));
		}
	}

	public int size() {
		return vertices.size();
	}

	/** The vertices at their positions of that name, taken through the matrix when one is given. */
	public List<Point3> getVertices(final String name, final Matrix4d matrix) {
		final List<Point3> list = new ArrayList<>(vertices.size());
		for (final Vertex v : vertices) {
			final Point3 p = new Point3(v.named.getOrDefault(name, v.position));
			if (matrix != null) {
				matrix.transform(p);
			}
			list.add(p);
		}
		return list;
	}

	/** Puts a new vertex before the one at index (at the end for the size), at the position of its neighbours' middle. */
	public void addSlot(final int index) {
		final int n = vertices.size();
		Point3 p = new Point3();
		if (n > 0) {
			final Point3 a = vertices.get(Math.floorMod(index - 1, n)).position;
			final Point3 b = vertices.get(Math.floorMod(index, n)).position;
			p = VectorMath.midpoint(a, b);
		}
		vertices.add(Math.max(0, Math.min(index, n)), new Vertex(p));
	}

	/**
	 * Sets the position of a vertex from a point in world coordinates (taken back through the inverse of the
	 * shape's transform when one is given); keep holds its named positions, else they are dropped.
	 */
	public void setVertex(final int index, final Matrix4d inverse, final Tuple3d world, final boolean keep,
			final String source) {
		final Vertex v = vertices.get(index);
		final Point3 p = new Point3(world);
		if (inverse != null) {
			inverse.transform(p);
		}
		v.position = p;
		if (!keep) {
			v.named.clear();
		}
		v.source = source;
	}

	/**
	 * Moves a vertex to a point in world coordinates: a locked shape does not move; in a rectangle (quad) the two
	 * neighbours follow so that it stays one, within the plane of the base frame.
	 */
	public void moveVertex(final int index, final Tuple3d world, final Matrix4d transform, final Matrix4d inverse,
			final boolean locked, final boolean quad, final boolean ready, final ProjectionFrame base) {
		if (locked || !ready || index < 0 || index >= vertices.size()) {
			return;
		}
		final Point3 p = new Point3(world);
		if (inverse != null) {
			inverse.transform(p);
		}
		if (quad && vertices.size() == 4 && base != null) {
			final Point3 opposite = vertices.get((index + 2) % 4).position;
			final double du = base.localX(p) - base.localX(opposite);
			final double dv = base.localY(p) - base.localY(opposite);
			final Point3 next = new Point3(opposite);
			next.scaleAdd(du, base.getXAxis(), next);
			final Point3 prev = new Point3(opposite);
			prev.scaleAdd(dv, base.getYAxis(), prev);
			vertices.get((index + 1) % 4).position = index % 2 == 0 ? next : prev;
			vertices.get((index + 3) % 4).position = index % 2 == 0 ? prev : next;
		}
		vertices.get(index).position = p;
	}

	/**
	 * Sets the position of that name of a vertex (taken through the matrix when one is given); null clears it. The
	 * source names the document the position was picked on.
	 */
	public void setAttribute(final int index, final String name, final Tuple3d point, final Matrix4d matrix,
			final String source) {
		final Vertex v = vertices.get(index);
		if (point == null) {
			v.named.remove(name);
			return;
		}
		final Point3 p = new Point3(point);
		if (matrix != null) {
			matrix.transform(p);
		}
		v.named.put(name, p);
		if (source != null) {
			v.source = source;
		}
	}
}
