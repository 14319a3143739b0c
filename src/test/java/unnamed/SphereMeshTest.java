package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;

class SphereMeshTest {

	@Test
	void aSphereMeshHasItsPointsOnTheSphereAndItsTrianglesFacingOut() {
		final MeshData mesh = MeshFactory.sphere(2, 3f);
		// 16 meridians, 8 parallels: one point per meridian on each of the 9 rings
		assertEquals(9 * 16, mesh.points.length);
		final Polygon3 part = mesh.parts.get(0);
		// two triangles per cell, one per cell at the poles
		assertEquals(16 * 2 * 7, part.triangles.size());
		for (int i = 0; i < mesh.points.length; i++) {
			assertEquals(3, mesh.points[i].distance(new Point3d()), 1e-6);
			assertEquals(1, mesh.normals[i].length(), 1e-6);
		}
		for (final Triangle t : part.triangles) {
			final Point3d a = mesh.points[t.get(0)], b = mesh.points[t.get(1)], c = mesh.points[t.get(2)];
			final Vector3d ab = new Vector3d(), ac = new Vector3d(), n = new Vector3d();
			ab.sub(b, a);
			ac.sub(c, a);
			n.cross(ab, ac);
			assertTrue(n.length() > 1e-9, "no degenerate triangle");
			assertTrue(n.dot(new Vector3d(a)) > 0, "wound outward");
		}
	}

	@Test
	void theDetailIsAtLeastOne() {
		assertEquals(5 * 8, MeshFactory.sphere(0, 1f).points.length);
	}
}
