package unnamed;

import geometry.Vector34;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.Geometry;
import org.jogamp.vecmath.Point3d;

/** Building blocks of the scene graph of the shapes: their geometry and the state they are drawn from. */
public final class SceneNodes {

	private SceneNodes() {
	}

	/** The state a box is drawn from: its lengths along x, y and z and which of its six faces are shown. */
	public static ValueMap createState(final float lengthX, final float lengthY, final float lengthZ,
			final boolean[] faces) {
		final ValueMap state = new ValueMap();
		state.put("lengthX", lengthX);
		state.put("lengthY", lengthY);
		state.put("lengthZ", lengthZ);
		state.put("faces", faces != null ? faces.clone() : null);
		return state;
	}

	/** The faces of a prism over the outline with its holes (see {@link GeometryUtil#build}). */
	public static List<Geometry> prismGeometry(final List<Vector34> outline, final List<Ring> rings,
			final float height, final List<Integer> faces) {
		final List<List<Point3d>> holes = new ArrayList<>();
		if (rings != null) {
			rings.forEach(r -> holes.add(doubles(r.points())));
		}
		return GeometryUtil.prism(doubles(outline), holes, height, faces);
	}

	private static List<Point3d> doubles(final List<Vector34> points) {
		final List<Point3d> list = new ArrayList<>();
		if (points != null) {
			points.forEach(p -> list.add(new Point3d(p)));
		}
		return list;
	}

	/** The list with the item added (a new list when there is none). */
	public static List<Object> append(final List<Object> list, final Object item) {
		final List<Object> l = list != null ? list : new ArrayList<>();
		l.add(item);
		return l;
	}

	/** A requirement an item states before it can be made: the text shown to the user. */
	public static String requirement(final String text) {
		return text.trim();
	}

	/** A named transform group at the identity; its transform writable later when editable. */
	public static org.jogamp.java3d.TransformGroup createTransformGroup(final String name, final boolean editable) {
		final org.jogamp.java3d.TransformGroup tg = BranchLookup.createTransformGroup(new org.jogamp.vecmath.Matrix4d(1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1), editable);
		tg.setName(name);
		return tg;
	}

	/** Puts the geometry (one, or a list of them) into the shape in place of the one it has. */
	public static void setGeometry(final org.jogamp.java3d.Shape3D shape, final Object geometry) {
		shape.removeAllGeometries();
		if (geometry instanceof Geometry g) {
			shape.addGeometry(g);
		} else if (geometry instanceof List<?> list) {
			list.forEach(g -> shape.addGeometry((Geometry) g));
		}
	}

	/**
	 * A shape of the triangles (three indices into the points each), its points taken through the transform when
	 * one is given, with the normals per point when given.
	 */
	public static org.jogamp.java3d.Shape3D createShape(final Point3d[] points, final int[] indices,
			final org.jogamp.java3d.Appearance appearance, final org.jogamp.vecmath.Matrix4d transform,
			final org.jogamp.vecmath.Vector3f[] normals) {
		final int format = org.jogamp.java3d.GeometryArray.COORDINATES
				| (normals != null ? org.jogamp.java3d.GeometryArray.NORMALS : 0);
		final org.jogamp.java3d.IndexedTriangleArray array = new org.jogamp.java3d.IndexedTriangleArray(points.length,
				format, indices.length);
		for (int i = 0; i < points.length; i++) {
			final Point3d p = new Point3d(points[i]);
			if (transform != null) {
				transform.transform(p);
			}
			array.setCoordinate(i, p);
			if (normals != null) {
				final org.jogamp.vecmath.Vector3f n = new org.jogamp.vecmath.Vector3f(normals[i]);
				if (transform != null) {
					transform.transform(n);
					n.normalize();
				}
				array.setNormal(i, n);
			}
		}
		array.setCoordinateIndices(0, indices);
		if (normals != null) {
			array.setNormalIndices(0, indices);
		}
		return new org.jogamp.java3d.Shape3D(array, appearance);
	}
}
