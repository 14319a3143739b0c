package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import Config2.Point32;

import java.util.List;

import org.jogamp.vecmath.Point3f;
import org.junit.jupiter.api.Test;

class RunEndTest {

	private static final List<Point3f> LINE = List.of(new Point3f(0, 0, 0), new Point3f(1, 0, 0), new Point3f(2, 0, 0));

	@Test
	void anEndLedAlongAPatternMovesToWhereItsSegmentPassesThePatternAndTheRunGoesOnToItsEnd() {
		final List<Object> strip = ScaledMeasure.divide(LINE, 1, new Point32(3, 0.5, 0), new Point32(4, 0.5, 0), 0.1,
				null, "", "");
		assertEquals(List.of(new Point3f(0, 0, 0), new Point3f(1, 0, 0), new Point3f(3, 0, 0), new Point3f(4, 0.5f, 0)),
				strip);
		final List<Object> atStart = ScaledMeasure.divide(LINE, 0, new Point32(-2, 1, 0), new Point32(-3, 1, 0), 0.1,
				null, "", "");
		assertEquals(List.of(new Point3f(-3, 1, 0), new Point3f(-2, 0, 0), new Point3f(1, 0, 0), new Point3f(2, 0, 0)),
				atStart);
	}

	@Test
	void aPatternThatLeadsBackIntoTheRunGivesNothing() {
		assertNull(ScaledMeasure.divide(LINE, 1, new Point32(3, 0, 0), new Point32(2.5, 0, 0), 0.1, null, "", ""));
		assertNull(ScaledMeasure.divide(LINE.subList(0, 1), 1, new Point32(3, 0, 0), new Point32(4, 0, 0), 0.1, null,
				"", ""));
	}
}
