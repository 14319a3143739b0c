package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import error.Matrix4;
import error.Vector3;

import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;

class PolygonShapeTest {

	private static PolygonShape squareWithHole() {
		final PolygonShape shape = new PolygonShape();
		shape.setOutline(List.of(new Point3d(0, 0, 0), new Point3d(2, 0, 0), new Point3d(2, 2, 0), new Point3d(0, 2, 0)),
				List.of(new Outline(List.of(new Point3d(0.5, 0.5, 0), new Point3d(1, 0.5, 0), new Point3d(1, 1, 0),
						new Point3d(0.5, 1, 0)))), false);
		return shape;
	}

	@Test
	void theAreaLeavesOutTheCutOutsAndGrowsWithTheSquareOfTheScale() {
		final PolygonShape shape = squareWithHole();
		assertEquals(3.75, shape.computeArea(), 1e-9);
		shape.setScale(2);
		assertEquals(15, shape.getArea(), 1e-9);
		assertEquals(0, new PolygonShape().computeArea(), 0);
	}

	@Test
	void aRayFindsThePlacedPolygonAndItsDistanceIsMeasuredFromThePlacement() {
		final PolygonShape shape = squareWithHole();
		final Matrix4 move = new Matrix4();
		move.setIdentity();
		move.setTranslation(new Vector3d(10, 0, 0));
		shape.setTransform(move);
		final Intersection hit = shape.intersect(new error.Point3d(11, 1.5, 5), new Vector3(0, 0, -1));
		assertEquals(11, hit.getHitPoint().x, 1e-9);
		assertEquals(1.5, hit.getHitPoint().y, 1e-9);
		assertEquals(0, hit.getHitPoint().z, 1e-9);
		assertNull(shape.intersect(new error.Point3d(1, 1.5, 5), new Vector3(0, 0, -1)));
		assertEquals(3, shape.distanceTo(11, 1, 3), 1e-9);
		assertEquals(1, shape.distanceTo(13, 1, 0), 1e-9);
	}

	@Test
	void removingAVertexKeepsTheSameVertexSelected() {
		final PolygonShape shape = squareWithHole();
		shape.selectIndex(2, false);
		shape.removeVertex(null, 0, false);
		assertEquals(1, shape.getSelectedIndex());
	}
}
