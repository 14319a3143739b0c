package unnamed;

import java.util.List;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.TexCoord2f;
import org.jogamp.vecmath.Vector3d;
import org.jogamp.vecmath.Vector3f;

/**
 * A mesh as a shape hands it to exporters: its points, normals and texture coordinates, its faces in named parts
 * (as indices into the points), and the transform that finish puts the points through.
 */
public class MeshData {

	public final String name;
	public Point3d[] points;
	public Vector3f[] normals;
	public TexCoord2f[] texCoords;
	/** The faces in named parts (swept and revolved shapes). */
	public List<MeshPart> parts;
	/** The faces in named groups (extruded shapes). */
	public List<Polygon3> polygons;
	private Matrix4d transform;

	public MeshData(final String name) {
		this.name = name;
	}

	/** The transform from the shape's own coordinates to the scene, applied by finish. */
	public void setTransform(final Matrix4d transform) {
		this.transform = transform == null ? null : new Matrix4d(transform);
	}

	/**
	 * Gives the corners of face texture coordinates from texCoords[index] on, one per corner: the corner's place in
	 * the plane of the face (the first edge along u), in tiles of maxSize (no smaller than minSize); returns the
	 * index after them. Without texture coordinates, or not planar, it sets none.
	 */
	public int tessellate(final List<Integer> face, final Object project, final String docName, final String name,
			int index, final List<?> presets, final boolean planar, final double maxSize, final double minSize,
			final int projection, final boolean flip, final Object options) {
		if (texCoords == null || !planar || face.size() < 3) {
			return index;
		}
		final Point3d o = points[face.get(0)];
		final Vector3d u = new Vector3d();
		u.sub(points[face.get(1)], o);
		final Vector3d w = new Vector3d();
		w.sub(points[face.get(2)], o);
		final Vector3d n = new Vector3d();
		n.cross(u, w);
		final Vector3d v = new Vector3d();
		v.cross(n, u);
		if (u.length() == 0 || v.length() == 0) {
			return index;
		}
		u.normalize();
		v.normalize();
		final double tile = Math.max(maxSize, minSize) > 0 ? Math.max(maxSize, minSize) : 1.0;
		final Vector3d d = new Vector3d();
		for (final int corner : face) {
			if (index >= texCoords.length) {
				break;
			}
			d.sub(points[corner], o);
			final float s = (float) (d.dot(u) / tile), t = (float) (d.dot(v) / tile);
			texCoords[index++] = new TexCoord2f(flip ? t : s, flip ? s : t);
		}
		return index;
	}

	/** Puts the points and normals through the transform now. */
	public void applyTransform(final Matrix4d m) {
		setTransform(m);
		finish();
	}

	/** Puts the points and normals through the transform set, once. */
	public void finish() {
		if (transform == null) {
			return;
		}
		if (points != null) {
			for (final Point3d p : points) {
				if (p != null) {
					transform.transform(p);
				}
			}
		}
		if (normals != null) {
			for (final Vector3f n : normals) {
				if (n != null) {
					transform.transform(n);
					n.normalize();
				}
			}
		}
		transform = null;
	}
}
