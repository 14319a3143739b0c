package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import geometry.Attitude;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SampleDirectionsTest {

	@Test
	void conesAboutTheAxisGrowBySixDirectionsUpToTheWidestAngle() {
		final Attitude axis = new Attitude(0, 3, 0);
		final Attitude[] ring = NormalUtil.ring(2, axis, 0.4, true);
		assertEquals(1 + 6 + 12, ring.length);
		assertEquals(1, ring[0].y, 1e-12);
		for (int i = 1; i < ring.length; i++) {
			assertEquals(1, ring[i].length(), 1e-12);
			assertEquals(i <= 6 ? 0.2 : 0.4, Math.acos(ring[i].y), 1e-9);
		}
		assertEquals(18, NormalUtil.ring(2, null, 0.4, false).length);
	}

	@Test
	void aDirectionIsAddedOnceAndItsOppositeOnlyWhenSidesCount() {
		final List<Attitude> list = new ArrayList<>();
		NormalUtil.add(new Attitude(0, 0, 2), list, true);
		NormalUtil.add(new Attitude(0, 0.001, 1), list, true);
		NormalUtil.add(new Attitude(0, 0, -1), list, true);
		NormalUtil.add(new Attitude(), list, true);
		assertEquals(1, list.size());
		assertEquals(1, list.get(0).z, 0);
		NormalUtil.add(new Attitude(0, 0, -1), list, false);
		assertEquals(2, list.size());
	}
}
