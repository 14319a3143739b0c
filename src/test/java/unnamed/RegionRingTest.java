package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import geometry.Vector34;

import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;

class RegionRingTest {

	private static void assertTuple(final double x, final double y, final double z, final Tuple3f t) {
		assertEquals(x, t.x, 1e-5);
		assertEquals(y, t.y, 1e-5);
		assertEquals(z, t.z, 1e-5);
	}

	private static void assertTuple(final Tuple3d expected, final Tuple3d t) {
		assertEquals(expected.x, t.x, 1e-5);
		assertEquals(expected.y, t.y, 1e-5);
		assertEquals(expected.z, t.z, 1e-5);
	}

	@Test
	void aRingIsTheRectangleAboutItsFrameWithTheStepOnTopAndGivesBackItsFrame() {
		final Handle frame = new Handle();
		frame.setAxes(new Vector3d(0, 1, 0), new Vector3d(0, 0, 1), false, false);
		frame.setOrigin(new Point3d(5, 0, 0));
		final List<Vector34> ring = Settings3.createRing(frame, 4, 2, 0.5);
		// x of the frame runs along world y, its y along world z
		assertTuple(5, -2, -1, Settings3.firstCorner(ring));
		assertTuple(5, 2, -1, Settings3.secondCorner(ring));
		assertTuple(5, -2, 1.5, Settings3.thirdCorner(ring));
		assertTuple(5, 2, 1.5, Settings3.fourthCorner(ring));
		final Handle back = Settings3.fitHandle(ring, 0.5);
		assertTuple(new Point3d(5, 0, 0), back.getPosition());
		assertTuple(new Vector3d(0, 1, 0), back.getXAxis());
		assertTuple(new Vector3d(0, 0, 1), back.getYAxis());
		assertTuple(new Vector3d(1, 0, 0), back.getZAxis());
		assertTuple(-2, -1, 0, Settings3.createRing(null, 4, 2, 0).get(0));
	}
}
