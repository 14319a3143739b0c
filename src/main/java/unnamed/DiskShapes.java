package unnamed;

import geometry.Point3;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BoundingSphere;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3f;

/** The scene nodes of the caps of features. */
public final class DiskShapes {

	/** A mesh as points and the corners of its triangles, three indices each. */
	public record Data(Point3d[] points, int[] indices) {
	}

	private DiskShapes() {
	}

	/**
	 * The shape of the cap's mesh, placed by the transform when one is given, bounded by the sphere around the centre
	 * that holds its points.
	 */
	public static Shape3D createDisk(final Point3 center, final Data data, final Appearance appearance,
			final Matrix4d transform, final Vector3f[] normals) {
		final Shape3D shape = SceneNodes.createShape(data.points(), data.indices(), appearance, transform, normals);
		if (center != null) {
			double r = 0;
			for (final Point3d p : data.points()) {
				r = Math.max(r, p.distance(center));
			}
			final Point3d c = new Point3d(center);
			if (transform != null) {
				transform.transform(c);
			}
			shape.setBoundsAutoCompute(false);
			shape.setBounds(new BoundingSphere(c, r * (transform != null ? transform.getScale() : 1.0)));
		}
		return shape;
	}
}
