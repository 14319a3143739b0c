package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geometry.Matrix4;
import geometry.Point32;
import geometry.Range;
import geometry.Vector3;
import geometry.Vector33;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.junit.jupiter.api.Test;

class GeometryRulesTest {

	private static final double EPS = 1e-9;

	private static void assertTuple(final double x, final double y, final double z, final Tuple3d t) {
		assertArrayEquals(new double[] { x, y, z }, new double[] { t.x, t.y, t.z }, EPS);
	}

	@Test
	void productAppliesTheRightmostMatrixFirstAndTheInverseUndoesIt() {
		final Matrix4 move = new Matrix4(Angles.identity());
		move.setTranslation(new Vector3(1, 2, 3));
		final Matrix4 turn = new Matrix4(Angles.identity());
		turn.rotZ(0.5 * Math.PI);
		final Matrix4 m = Angles.multiply(move, turn, null);
		final Point3d p = new Point3d(1, 0, 0);
		m.transform(p);
		assertTuple(1, 3, 3, p);
		final Matrix4d product = Angles.multiply(m, Angles.invert(m));
		assertTrue(product.epsilonEquals(Angles.identity(), EPS));
		assertEquals(Matrix4.class, Angles.invert(m).getClass());
	}

	@Test
	void anglesComeBackFromTheRotationTheyMake() {
		final Matrix4d m = Angles.multiply(rot('z', 0.3), rot('y', -0.4), rot('x', 1.1));
		assertArrayEquals(new double[] { 1.1, -0.4, 0.3 }, Angles.toAngles(m), EPS);
	}

	private static Matrix4d rot(final char axis, final double a) {
		final Matrix4d m = new Matrix4d();
		switch (axis) {
			case 'x' -> m.rotX(a);
			case 'y' -> m.rotY(a);
			default -> m.rotZ(a);
		}
		return m;
	}

	@Test
	void aTransformScalesAndTurnsAboutItsPivotBeforeItMoves() {
		final Matrix4d m = Angles.buildTransform(10, 0, 0, 0.5 * Math.PI, 0, 0, 1, 1, 0, 0, 2, 2, 2);
		final Point3d p = new Point3d(2, 0, 0);
		m.transform(p);
		assertTuple(11, 2, 0, p);
	}

	@Test
	void aFrameIsMadeOrthonormalAndMapsPointsBothWays() {
		final AxisFrame f = new AxisFrame();
		f.setAxes(new Vector3(2, 0, 0), new Vector3(1, 1, 0), false, false);
		f.setOrigin(new Point3d(5, 0, 0));
		assertTuple(0, 1, 0, f.getYAxis());
		assertTuple(0, 0, 1, f.getNormal());
		final Point32 w = f.toWorld(1, 2, 3);
		assertTuple(6, 2, 3, w);
		assertTuple(1, 2, 3, f.toLocal(w));
		assertEquals(3.0, f.distanceTo(w), EPS);
	}

	@Test
	void quantitiesConvertThroughTheBaseUnitOfTheirKindOnly() {
		assertEquals(2.5, new Quantity<>(LengthUnit.CENTIMETER, 250).convertTo(LengthUnit.METRE).doubleValue(), EPS);
		assertEquals(2.54, new Quantity<>(Unit.INCH, 1.0).to(Unit.CENTIMETER).doubleValue(), EPS);
		assertEquals(90_000.0, TimeUnit2.convert(1.5, TimeUnit2.MINUTES), EPS);
		assertThrows(IllegalArgumentException.class, () -> new Quantity<>(TimeUnit2.SECONDS, 1).convertTo(LengthUnit.METRE));
	}

	@Test
	void displayCoordinatesHaveZUpAndSceneCoordinatesYUp() {
		final Vector3 v = VectorFactory.fromDisplayPosition(1, 2, 3);
		final Vector3 byMatrix = new Vector3(1, 2, 3);
		VectorFactory.DEFAULT_TRANSFORM.transform(byMatrix);
		assertTuple(v.x, v.y, v.z, byMatrix);
		assertTuple(1, 2, 3, VectorFactory.toDisplayPosition(v.x, v.y, v.z));
		// a turn about the display's up axis is a turn about the scene's up axis
		final Matrix4d sceneTurn = VectorFactory.convert(rot('z', 0.7));
		assertTrue(sceneTurn.epsilonEquals(rot('y', 0.7), EPS));
	}

	@Test
	void aRayEntersABoxThroughTheNearestFace() {
		final Bounds2 box = new Bounds2();
		box.include(0, 0, 0);
		box.include(1, 1, 1);
		final Hit hit = box.intersectRay(new Vector33(-1, 0.5, 0.5), new Vector3(1, 0, 0));
		assertTuple(0, 0.5, 0.5, hit.localPoint());
		assertTuple(-1, 0, 0, hit.normal());
		assertNull(box.intersectRay(new Vector33(-1, 2, 0.5), new Vector3(1, 0, 0)));
	}

	@Test
	void skewLinesMeetAtTheirCommonPerpendicular() {
		final Point3d p = GeometryUtil.closestPointOnLine(new Point3d(0, 0, 0), new Vector3(1, 0, 0),
				new Point3d(2, 5, 1), new Vector3(0, 1, 0), false);
		assertTuple(2, 0, 0, p);
		assertNull(GeometryUtil.closestPointOnLine(new Point3d(), new Vector3(1, 0, 0), new Point3d(0, 1, 0),
				new Vector3(2, 0, 0), false));
	}

	@Test
	void panoramaPixelsRunFromBehindTheViewerWithTheHorizonInTheMiddleRow() {
		final Range ahead = Projection.toRange(0, 0, -1, 360, 180);
		assertEquals(180.0, ahead.x, EPS);
		assertEquals(90.0, ahead.y, EPS);
		assertEquals(0.0, Projection.toRange(0, 1, 0, 360, 180).y, EPS);
	}
}
