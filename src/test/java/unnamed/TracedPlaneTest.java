package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import geometry.Point32;

import java.util.List;

import javafx.util.Pair;

import org.junit.jupiter.api.Test;

class TracedPlaneTest {

	@Test
	void theTracedEdgesGiveThePlaneThroughTheirFoundPoints() {
		final List<Pair<Point32, Point32>> edges = List.of(
				new Pair<>(new Point32(0, 0, 9), new Point32(0, 0, 1)),
				new Pair<>(new Point32(4, 0, 9), new Point32(4, 0, 1)),
				new Pair<>(new Point32(4, 2, 9), new Point32(4, 2, 1.5)),
				new Pair<>(new Point32(0, 2, 9), new Point32(0, 2, 1.5)));
		final PlaneFitResult found = PlaneFitResult.fit(edges, 3, true);
		assertEquals(2, found.origin.x, 1e-9);
		assertEquals(1.25, found.origin.z, 1e-9);
		// the found points rise 0.5 over 2 in y
		assertEquals(0, found.normal.x, 1e-9);
		assertEquals(-0.25, found.normal.y / found.normal.z, 1e-9);
		assertEquals(1, found.normal.length(), 1e-9);
		assertEquals(0, found.residual, 1e-9);
		final PlaneFitResult expected = PlaneFitResult.fit(edges, 3, false);
		assertEquals(9, expected.origin.z, 1e-9);
		assertEquals(1, Math.abs(expected.normal.z), 1e-9);
	}

	@Test
	void theResidualIsTheLargestDistanceFromThePlane() {
		// a ring of edge points bent like a saddle
		final PlaneFitResult fit = PlaneFitResult.fit(List.of(new Point32(0, 0, 0.1), new Point32(2, 0, -0.1),
				new Point32(2, 2, 0.1), new Point32(0, 2, -0.1)), 3, true);
		assertEquals(1, Math.abs(fit.normal.z), 1e-9);
		assertEquals(0.1, fit.residual, 1e-9);
	}

	@Test
	void tooFewPointsGiveNoNormal() {
		final PlaneFitResult fit = PlaneFitResult.fit(List.of(new Point32(0, 0, 0), new Point32(1, 0, 0),
				new Point32(0, 1, 0)), 4, true);
		assertNull(fit.normal);
		assertEquals(Double.POSITIVE_INFINITY, fit.residual);
		assertEquals(1 / 3.0, fit.origin.x, 1e-9);
	}
}
