package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.junit.jupiter.api.Test;

class SliceSectionTest {

	/** Twelve samples on the circle of radius 0.5 about (0.2, -0.1), on one side only, and one far outside. */
	private static List<Sample2> slice() {
		final List<Sample2> samples = new ArrayList<>();
		for (int i = 0; i < 12; i++) {
			final double a = Math.PI * i / 11;
			samples.add(new Sample2(0.2 + 0.5 * Math.cos(a), -0.1 + 0.5 * Math.sin(a)));
		}
		samples.add(new Sample2(3, 3));
		return samples;
	}

	private static Probe probe(final List<Sample2> samples, final double radius, final int mode) {
		final AxisFrame frame = new AxisFrame();
		frame.setOrigin(new Point3d(0, 0, 5));
		return Probe.create(frame, 1, 1, samples, null, 0, radius, null, "", false, null, 0, 0.05, 0.1, mode);
	}

	@Test
	void theCircleOfTheSamplesInTheWindowGivesWhereTheAxisPassesTheSlice() {
		final Probe probe = probe(slice(), 0.5, 0);
		assertEquals(0.5, probe.getRadius(), 1e-9);
		final Hit hit = probe.hitAt(0, 0);
		assertEquals(0.2, hit.getPoint().x, 1e-9);
		assertEquals(-0.1, hit.getPoint().y, 1e-9);
		assertEquals(5, hit.getPoint().z, 1e-9);
		assertNull(probe.hitAt(2, 2));
	}

	@Test
	void aSectionOfAnotherSizeOrOfTooFewSamplesIsNone() {
		assertNull(probe(slice(), 1.0, 0));
		assertNull(probe(slice().subList(0, 2), 0.5, 0));
		// with the mean as centre the half circle's centre moves towards its samples
		final Probe mean = probe(slice(), 0.5, 1);
		assertEquals(0.2, mean.hitAt(0, 0).getPoint().x, 1e-9);
		assertEquals(-0.1 + 0.5 * 2 / Math.PI, mean.hitAt(0, 0).getPoint().y, 0.03);
	}
}
