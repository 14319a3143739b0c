package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import geom.Coordinate;
import geom.Reference;

import org.junit.jupiter.api.Test;

class SweptShapesTest {

	private static void assertPoint(final double x, final double y, final double z, final org.jogamp.vecmath.Tuple3f p) {
		assertEquals(x, p.x, 1e-5);
		assertEquals(y, p.y, 1e-5);
		assertEquals(z, p.z, 1e-5);
	}

	@Test
	void anArcSweepsItsProfileAlongTheMidlineInWholeStepsAndCapsBothEnds() {
		final ArcShape arc = ArcFactory.createArc((float) (Math.PI / 2), 4, 6, 0.1f, 2);
		assertEquals(15, arc.segmentCount);
		assertEquals(64, arc.coordinates.length);
		assertPoint(5, 0, 0, arc.startPoint);
		assertPoint(0, 5, 0, arc.endPoint);
		// the profile spans the radii 4..6 and the thickness -1..1
		assertPoint(4, 0, -1, arc.coordinates[0]);
		assertPoint(6, 0, 1, arc.coordinates[2]);
		final Reference end = new Reference(arc.endNormal);
		final MeshData capped = arc.buildShape(true);
		assertEquals(2 + 15 * 4, capped.parts.get(0).triangles.size());
		assertEquals(63, (int) capped.parts.get(0).triangles.get(1).get(0));
		assertEquals(end, arc.endNormal);
		assertEquals(15 * 4, arc.buildShape(false).parts.get(0).triangles.size());
	}

	@Test
	void aNegativeArcAngleStillEndsWhereTheAngleSays() {
		final ArcShape arc = ArcFactory.createArc((float) (-Math.PI / 2), 4, 6, 0.1f, 2);
		assertEquals(47, arc.segmentCount);
		assertPoint(0, -5, 0, arc.endPoint);
		assertEquals(1, ArcFactory.createArc(0.05f, 4, 6, 0.1f, 2).segmentCount);
	}

	@Test
	void aHalfTurnInSmallStepsKeepsAllItsSegments() {
		final ArcShape arc = ArcFactory.createArc((float) Math.PI, 4, 6, 0.02f, 2);
		assertEquals(157, arc.segmentCount);
		assertEquals(158 * 4, arc.coordinates.length);
		assertPoint(-5, 0, 0, arc.endPoint);
		assertEquals(157 * 4, arc.buildShape(false).parts.get(0).triangles.size());
	}

	@Test
	void aDomeIsTheCapOfTheSphereThroughItsRimAndApex() {
		final Dome dome = new Dome(3, 1, 32, false);
		assertEquals(5, dome.getRadius(), 1e-6);
		assertEquals(4, dome.getOffset(), 1e-6);
		final Coordinate[] c = dome.getCoordinates();
		assertEquals(5 * 32 + 2, c.length);
		assertEquals(3, Math.hypot(c[0].x, c[0].y), 1e-5);
		assertEquals(0, c[0].z, 1e-6);
		assertPoint(0, 0, 1, c[5 * 32]);
		// normals point away from the centre of the sphere, 4 below the base
		final Reference n = dome.getNormals()[0];
		assertPoint(c[0].x / 5, c[0].y / 5, 0.8, n);
		assertEquals(320, dome.getIndexCount());
		assertEquals(320, dome.buildShape().parts.get(0).triangles.size());
	}
}
