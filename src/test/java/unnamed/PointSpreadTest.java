package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.junit.jupiter.api.Test;

class PointSpreadTest {

	@Test
	void aFrameStandsAtTheCentreOfThePointsWithItsAxisAlongTheirSpread() {
		final Frame f = FrameFitter.fit(List.of(new Point3d(0, 0, 1), new Point3d(2, 0.1, 1), new Point3d(4, -0.1, 1),
				new Point3d(6, 0, 1)));
		assertEquals(3, f.getOrigin().x, 1e-9);
		assertEquals(1, f.getOrigin().z, 1e-9);
		assertEquals(1, Math.abs(f.direction().x), 1e-3);
		assertNull(FrameFitter.fit(List.of(new Point3d(1, 1, 1), new Point3d(1, 1, 1))));
		assertNull(FrameFitter.fit(List.of(new Point3d(1, 1, 1))));
	}

	@Test
	void pointsSpreadAcrossTheDiagonalStillGiveTheirAxis() {
		final Frame f = FrameFitter.fit(List.of(new Point3d(0, 0, 0), new Point3d(1, -1, 0), new Point3d(2, -2, 0)));
		assertNotNull(f);
		assertEquals(1, Math.abs(f.direction().x - f.direction().y) / Math.sqrt(2), 1e-9);
	}

	@Test
	void anOutlineKnowsItsBoxItsCentreAndItsEndsAlongItsSpread() {
		final Polyline line = new Polyline(List.of(new geometry.Point2(1, 1), new geometry.Point2(3, 2), new geometry.Point2(5, 3),
				new geometry.Point2(2, 2), new geometry.Point2(4, 2)));
		assertEquals(1, line.start().x, 0);
		assertEquals(3, line.end().y, 0);
		assertEquals(3, line.origin().x, 1e-9);
		assertEquals(2, line.origin().y, 1e-9);
		assertEquals(1, line.startLimit().x, 0);
		assertEquals(5, line.endLimit().x, 0);
	}
}
