package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geometry.Vector3;
import geometry.Vector33;

import java.util.List;

import org.junit.jupiter.api.Test;

class SphereFitTest {

	/** Points spread evenly over the sphere about (1, 2, 3) of radius 2. */
	private static PointField pointsOnSphere() {
		final PointField field = new PointField(0.1, 0.01, 1);
		final int n = 60;
		for (int i = 0; i < n; i++) {
			final double z = 1 - 2 * (i + 0.5) / n;
			final double a = i * Math.PI * (3 - Math.sqrt(5));
			final double s = Math.sqrt(1 - z * z);
			field.add(new Hit(new Vector33(1 + 2 * s * Math.cos(a), 2 + 2 * s * Math.sin(a), 3 + 2 * z), new Vector33()));
		}
		return field;
	}

	@Test
	void aSphereFitFindsTheCentreAndRadiusOfItsPoints() {
		final Surface surface = new SphereSurface();
		surface.setParameters(SphereSurface.parameters(0.5, 1.5, 2.5, 1));
		surface.setSource(pointsOnSphere());
		assertTrue(surface.fit(null, null, null, false, 0, SphereSurface.stepFor(1)));
		assertArrayEquals(new double[] { 1, 2, 3, 2 }, surface.getParameters(), 1e-4);
	}

	@Test
	void aFixedRadiusStaysAndOnlyTheChosenPointsCount() {
		final Surface surface = new SphereSurface();
		surface.setParameters(SphereSurface.parameters(0.5, 1.5, 2.5, 1));
		surface.setSource(pointsOnSphere());
		final FitConstraint upperHalf = (x, y, z) -> z > 3;
		assertTrue(surface.fit(List.of(new FitParameter(3, 2.5)), null, List.of(upperHalf), false, 0, 1e-4));
		final double[] p = surface.getParameters();
		assertEquals(2.5, p[3], 0);
		assertEquals(1, p[0], 0.05);
		assertEquals(2, p[1], 0.05);
		// the upper cap is matched best by the larger sphere sitting lower
		assertTrue(p[2] < 3);
		final FitConstraint none = (x, y, z) -> false;
		assertFalse(surface.fit(null, List.of(none), null, false, 0, 1e-4));
	}

	@Test
	void aRayMeetsTheNearSideFromOutsideAndTheFarSideFromWithin() {
		final Vector33 centre = new Vector33(0, 0, 0);
		final Hit outside = SphereSurface.raycast(new Vector33(-5, 0, 0), new Vector3(2, 0, 0), centre, 1);
		assertArrayEquals(new double[] { -1, 0, 0 }, new double[] { outside.getPoint().x, outside.getPoint().y,
				outside.getPoint().z }, 1e-9);
		assertEquals(-1, outside.normal().x, 1e-9);
		final Hit inside = SphereSurface.raycast(new Vector33(0, 0, 0), new Vector3(1, 0, 0), centre, 1);
		assertEquals(1, inside.getPoint().x, 1e-9);
		assertNull(SphereSurface.raycast(new Vector33(5, 0, 0), new Vector3(1, 0, 0), centre, 1));
		assertNull(SphereSurface.raycast(new Vector33(-5, 2, 0), new Vector3(1, 0, 0), centre, 1));
	}

	@Test
	void aSphereLiesInABoxMeetsItOrMissesIt() {
		final Bounds2 box = new Bounds2();
		box.include(0, 0, 0);
		box.include(4, 4, 4);
		assertEquals(Containment.INCLUDED, SphereSurface.classify(2, 2, 2, 1, box));
		assertEquals(Containment.PARTIALLY, SphereSurface.classify(4.5, 2, 2, 1, box));
		assertEquals(Containment.EXCLUDED, SphereSurface.classify(5.5, 5.5, 2, 1, box));
		assertEquals(Containment.EXCLUDED, SphereSurface.classify(0, 0, 0, 1, new Bounds2()));
	}
}
