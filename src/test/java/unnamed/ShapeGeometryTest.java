package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;

class ShapeGeometryTest {

	@Test
	void formatVersionsCompareByMajorThenMinor() {
		assertTrue(Point2.isAtLeast(Point2.parse("1.10"), new Point2(1, 3)));
		assertFalse(Point2.isAtLeast(Point2.parse("0.9"), new Point2(1, 0)));
		assertEquals(new Point2(0, 0), Point2.parse("model.xyz"));
	}

	@Test
	void polygonNormalFollowsTheTurnOfItsCorners() {
		final List<Point3f> square = List.of(new Point3f(0, 0, 0), new Point3f(1, 0, 0), new Point3f(1, 1, 0),
				new Point3f(0, 1, 0));
		assertEquals(1.0, PolygonMath.normal(square).z, 1e-9);
	}

	@Test
	void ringPointsLieOnTheCircleAroundTheAxis() {
		final List<geom.Coordinate> ring = CircleFactory.ringPoints(new Point3f(0, 0, 2), new Vector3d(0, 0, 1), 3, 8);
		assertEquals(8, ring.size());
		for (final geom.Coordinate p : ring) {
			assertEquals(3.0, Math.hypot(p.x, p.y), 1e-5);
			assertEquals(2.0, p.z, 1e-6);
		}
	}

	@Test
	void transformScalesAboutThePivotThenMoves() {
		final Point3d p = new Point3d(3, 0, 0);
		TransformFactory.create(true, new Point3d(1, 0, 0), new Vector3d(0, 5, 0), new Point3d(), new Vector3d(2, 2, 2),
				null, null, null).transform(p);
		assertEquals(new Point3d(5, 5, 0), p);
	}

	@Test
	void rayMeetsTheBoxWhereItEntersAndMissesBesideIt() {
		final Builder box = new Builder().include(-1, -1, -1).include(1, 1, 1);
		assertEquals(4.0, box.intersectRay(new Point3d(-5, 0, 0), new Vector3d(1, 0, 0)).getDistance(), 1e-9);
		assertNull(box.intersectRay(new Point3d(-5, 3, 0), new Vector3d(1, 0, 0)));
	}
}
