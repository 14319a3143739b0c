package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.jogamp.vecmath.Point3d;
import org.junit.jupiter.api.Test;

class ParallelogramOutlineTest {

	@Test
	void theFourthCornerFollowsFromThreeConsecutiveOnes() {
		final ParallelogramOutline p = new ParallelogramOutline(new Point3d(0, 0, 0), new Point3d(2, 0, 0), new Point3d(3, 1, 0));
		assertTrue(p.isBuilt());
		assertEquals(6, p.getIndices(true).size());
		assertTrue(p.containsPoint(1.5, 0.5, 0));
		assertTrue(p.containsPoint(1.1, 0.9, 0));
		assertFalse(p.containsPoint(2.9, 0.1, 0));
	}
}
