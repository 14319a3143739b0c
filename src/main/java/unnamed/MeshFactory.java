package unnamed;

import java.util.ArrayList;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3f;

/** Makes the meshes of simple solids in their own coordinates. */
public final class MeshFactory {

	private MeshFactory() {
	}

	/**
	 * A sphere of the radius about the origin: 8 * detail meridians and 4 * detail parallels (detail at least 1),
	 * triangles wound outward, one normal per point.
	 */
	public static MeshData sphere(final int detail, final float radius) {
		final int seg = 8 * Math.max(1, detail), rings = 4 * Math.max(1, detail);
		final MeshData mesh = new MeshData(null);
		final int count = (rings + 1) * seg;
		mesh.points = new Point3d[count];
		mesh.normals = new Vector3f[count];
		for (int r = 0; r <= rings; r++) {
			final double theta = Math.PI * r / rings;
			for (int s = 0; s < seg; s++) {
				final double phi = 2 * Math.PI * s / seg;
				final Vector3f n = new Vector3f((float) (Math.sin(theta) * Math.cos(phi)),
						(float) (Math.sin(theta) * Math.sin(phi)), (float) Math.cos(theta));
				mesh.normals[r * seg + s] = n;
				mesh.points[r * seg + s] = new Point3d(radius * n.x, radius * n.y, radius * n.z);
			}
		}
		mesh.parts = new ArrayList<>();
		final MeshPart part = new MeshPart("");
		mesh.parts.add(part);
		for (int r = 0; r < rings; r++) {
			for (int s = 0; s < seg; s++) {
				final int a = r * seg + s, b = r * seg + (s + 1) % seg, c = a + seg, d = b + seg;
				if (r > 0) {
					part.add(face(a, c, b));
				}
				if (r < rings - 1) {
					part.add(face(b, c, d));
				}
			}
		}
		return mesh;
	}

	private static Face face(final int... corners) {
		final Face f = new Face();
		for (final int i : corners) {
			f.addVertex(i);
			f.addNormal(i);
		}
		return f;
	}
}
