package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import geometry.Point2d;
import geometry.Point3;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class CylinderSearchTest {

	/** A point of a cloud at (x, y, z). */
	private record P(float getX, float getY, float getZ) implements DepthKey {
		public int getIndex() {
			return 0;
		}

		public int getLayer() {
			return 0;
		}

		public int getDepth() {
			return 1;
		}
	}

	@Test
	void findsTheCircleOfASectionAmongStrayPoints() {
		final List<DepthKey> points = new ArrayList<>();
		for (int i = 0; i < 36; i++) {
			final double a = Math.toRadians(10 * i);
			points.add(new P((float) (2 + 0.5 * Math.cos(a)), (float) (1 + 0.5 * Math.sin(a)), (float) (0.01 * (i % 3))));
		}
		points.add(new P(4, 4, 0));
		points.add(new P(-3, 2, 0));
		final Frame frame = new Frame();
		frame.setAxis(new Point3(0, 0, 1), false);
		final Candidate c = new Candidate(frame, "test", 0.5, 0.1, 0.01, 0.005, points);
		c.configure(0.5, 0.01, 0.05, null, 0.1, null);
		c.compute();
		assertNotNull(c.pair());
		assertEquals(36, c.samples().size());
		assertEquals(0.5, c.pair().getValue(), 1e-3);
		assertEquals(2.0, c.pair().getKey()[0].x, 1e-3);
		assertEquals(1.0, c.pair().getKey()[0].y, 1e-3);
	}

	@Test
	void groupsTheCellsThatTouch() {
		final LayoutGrid grid = new LayoutGrid(new Point2d(0, 0), 10, 3, 1.0, false);
		final List<Point2d> points = List.of(new Point2d(0.5, 0.5), new Point2d(1.5, 0.5), new Point2d(1.6, 0.4),
				new Point2d(5.5, 1.5), new Point2d(6.5, 1.5), new Point2d(9.5, 2.5));
		grid.addPoints(points, 1, null, false, true);
		grid.build();
		assertEquals(3, grid.getGroups().size());
		assertEquals(2, grid.getGroups().get(0).size());
		assertEquals(List.of(1, 2), grid.getGroups().get(0).get(1).getPoints());
		assertEquals(List.of(1), grid.neighbors(grid.cellOf(5.5, 1.5).x, grid.cellOf(5.5, 1.5).y, 1, 1));
	}
}
