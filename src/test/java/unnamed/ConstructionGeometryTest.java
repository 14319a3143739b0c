package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import error.Point3d;
import error.Vector3;

import org.jogamp.vecmath.Tuple3d;
import org.junit.jupiter.api.Test;

class ConstructionGeometryTest {

	private static void assertTuple(final double x, final double y, final double z, final Tuple3d t) {
		assertEquals(x, t.x, 1e-9);
		assertEquals(y, t.y, 1e-9);
		assertEquals(z, t.z, 1e-9);
	}

	/** A cylinder of radius 1 standing from (1, 1, 0) to (1, 1, 4), its bottom closed. */
	private static ArcNode cylinder() {
		final ArcNode cylinder = new ArcNode(null, null, null, null);
		cylinder.setAxis(new Point3d(1, 1, 0), new Point3d(1, 1, 4), 1);
		cylinder.setCaps(new boolean[] { true, false });
		return cylinder;
	}

	@Test
	void aCylinderMeasuresFromItsMantleAndItsClosedEndsOnly() {
		final ArcNode cylinder = cylinder();
		assertEquals(2, cylinder.distanceTo(4, 1, 2), 1e-9);
		assertEquals(Math.sqrt(2), cylinder.distanceTo(3, 1, 5), 1e-9);
		assertEquals(0.25, cylinder.distanceTo(1, 1, 0.25), 1e-9);
		// the open top does not count: near it the mantle is the nearest surface
		assertEquals(1, cylinder.distanceTo(1, 1, 3.9), 1e-9);
	}

	@Test
	void aRayMeetsTheMantleOfTheCylinderBetweenItsEnds() {
		final ArcNode cylinder = cylinder();
		final HitResult hit = cylinder.hitTest(new Point3d(-5, 1, 2), new Vector3(1, 0, 0));
		assertTuple(0, 1, 2, hit.getPoint());
		assertTuple(-1, 0, 0, hit.normal());
		assertTuple(2, 1, 2, cylinder.hitTest(new Point3d(1, 1, 2), new Vector3(1, 0, 0)).getPoint());
		assertNull(cylinder.hitTest(new Point3d(-5, 1, 5), new Vector3(1, 0, 0)));
		assertNull(cylinder.hitTest(new Point3d(5, 1, 2), new Vector3(1, 0, 0)));
	}

	@Test
	void aBoxInAFrameIsMetOnTheFaceTheRayEntersAndMeasuredFromOutside() {
		final AxisFrame frame = new AxisFrame();
		frame.setOrigin(new org.jogamp.vecmath.Point3d(10, 0, 0));
		final BoundedNode box = new BoundedNode(null);
		box.setBounds(frame, 0, 0, 0, 2, 2, 2);
		final HitResult hit = box.hitTest(new Point3d(11, 1, 9), new Vector3(0, 0, -1));
		assertTuple(11, 1, 2, hit.getPoint());
		assertTuple(0, 0, 1, hit.normal());
		assertNull(box.hitTest(new Point3d(13, 1, 9), new Vector3(0, 0, -1)));
		assertEquals(Math.sqrt(2), box.distanceTo(13, 3, 1), 1e-9);
		assertEquals(2, box.getExtents().getExtent(), 1e-9);
	}

	@Test
	void aFlatPolygonMeasuresFromItsPlaneOverItselfElseFromItsNearestEdgeSignedByItsSide() {
		final PolygonSurface square = new PolygonSurface(java.util.List.of(new Point3d(0, 0, 0), new Point3d(2, 0, 0),
				new Point3d(2, 2, 0), new Point3d(0, 2, 0)), false);
		assertEquals(3, square.signedDistance(1, 1, 3), 1e-9);
		assertEquals(-5, square.signedDistance(1, 1, -5), 1e-9);
		assertEquals(-5, new PolygonSurface(square.getPoints(), true).signedDistance(1, 1, 5), 1e-9);
		assertEquals(-Math.sqrt(2), square.signedDistance(3, 1, -1), 1e-9);
		assertEquals(5, square.distanceTo(1, 5, 4), 1e-9);
		assertEquals(Double.POSITIVE_INFINITY, new PolygonSurface(java.util.List.of(new Point3d(0, 0, 0),
				new Point3d(1, 1, 1), new Point3d(2, 2, 2)), false).signedDistance(0, 0, 0));
	}

	@Test
	void aSolidCylinderIsMetOnItsClosedEndsAndMeasuredNegativeInside() {
		final CylinderBranch disc = new CylinderBranch(null, null);
		disc.setAxis(new Point3d(0, 0, 0), new Point3d(0, 0, 2), 1);
		final Hit top = disc.hitTest(new geometry.Vector33(0.5, 0, 5), new geometry.Vector3(0, 0, -1));
		assertTuple(0.5, 0, 2, top.getPoint());
		assertTuple(0, 0, 1, top.normal());
		disc.setCapFlags(new boolean[] { true, false });
		final Hit bottom = disc.hitTest(new geometry.Vector33(0.5, 0, 5), new geometry.Vector3(0, 0, -1));
		assertTuple(0.5, 0, 0, bottom.getPoint());
		assertTuple(0, 0, -1, bottom.normal());
		assertEquals(-0.25, disc.surfaceDistance(0.75, 0, 1), 1e-9);
		assertEquals(1, disc.distanceTo(0, 2, 1), 1e-9);
		assertEquals(2 * Math.PI, disc.getVolume(), 1e-9);
	}
}
