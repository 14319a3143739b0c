package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.List;

import javafx.util.Pair;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector2d;
import org.junit.jupiter.api.Test;

class PictureTracingTest {

	/** A black picture of 100 by 100 pixels (1 cm each) with a white shape drawn by fill. */
	private static BufferedImage picture(final java.util.function.Consumer<Graphics2D> fill) {
		final BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		final Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		fill.accept(g);
		g.dispose();
		return image;
	}

	private static AxisFrame placementAt(final double x, final double y) {
		final AxisFrame placement = new AxisFrame();
		placement.setOrigin(new Point3d(x, y, 0));
		return placement;
	}

	@Test
	void aBrightRectangleOffTheCentreShiftsTheShapeOntoIt() {
		// pixels 60..79 across and 20..39 down: centred 0.2 m right of and 0.2 m above the middle
		final BufferedImage image = picture(g -> g.fillRect(60, 20, 20, 20));
		final List<Pair<error.Point3d, error.Point3d>> pairs = ContourTracer.traceRectangle(image, 0.01,
				placementAt(1, 2), 0.5, null, new Vector2d(1, 1), null);
		assertEquals(4, pairs.size());
		assertEquals(0.19, pairs.get(0).getKey().distance(pairs.get(2).getKey()) / Math.sqrt(2), 1e-9);
		final FitResult fit = FitResult.fit(pairs, FitResult.DEFAULT_SETTINGS, true);
		assertEquals(0, fit.residual, 1e-9);
		assertEquals(1.2, fit.target.getOrigin().x, 1e-9);
		assertEquals(2.2, fit.target.getOrigin().y, 1e-9);
		assertEquals(1.0, fit.source.getOrigin().x, 1e-9);
	}

	@Test
	void nothingBrightInTheSearchWindowLeavesTheShapeWhereItIs() {
		final BufferedImage image = picture(g -> g.fillRect(60, 20, 20, 20));
		final List<Pair<error.Point3d, error.Point3d>> pairs = ContourTracer.traceRectangle(image, 0.01,
				placementAt(0, 0), 0.5, null, new Vector2d(0.2, 0.2), null);
		assertTrue(pairs.isEmpty());
		final FitResult fit = FitResult.fit(pairs, FitResult.DEFAULT_SETTINGS, true);
		assertNull(fit.target);
		assertEquals(Double.POSITIVE_INFINITY, fit.residual);
	}

	@Test
	void aBrightDiscGivesThreePointsOnItsRimAroundItsCentre() {
		// a disc of radius 10 px centred 0.2 m left of and 0.1 m above the middle
		final BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		for (int j = 0; j < 100; j++) {
			for (int i = 0; i < 100; i++) {
				if (Math.hypot(i + 0.5 - 30, j + 0.5 - 40) <= 10) {
					image.setRGB(i, j, 0xffffff);
				}
			}
		}
		final List<Pair<error.Point3d, error.Point3d>> pairs = ContourTracer.traceCircle(image, 0.01, placementAt(0, 0),
				0.5, null, 0.45, 0);
		assertEquals(3, pairs.size());
		final Point3d centre = new Point3d(-0.2, 0.1, 0);
		for (final Pair<error.Point3d, error.Point3d> p : pairs) {
			assertEquals(0.1, p.getValue().distance(centre), 0.005);
			assertEquals(p.getKey().distance(new Point3d()), p.getValue().distance(centre), 0.005);
		}
		final FitResult fit = FitResult.fit(pairs, FitResult.DEFAULT_SETTINGS, true);
		assertEquals(-0.2, fit.target.getOrigin().x, 0.005);
		assertEquals(0.1, fit.target.getOrigin().y, 0.005);
	}
}
