package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Points sampled near the surfaces of shapes: about one per spacing squared, spread over a shell of thickness. */
public class PointField {

	private final double spacing;
	private final double thickness;
	private final Random random;
	private final List<Hit> points = new ArrayList<>();

	public PointField(final double spacing, final double thickness, final long seed) {
		this.spacing = spacing;
		this.thickness = thickness;
		this.random = new Random(seed);
	}

	public double getSpacing() {
		return spacing;
	}

	public double getThickness() {
		return thickness;
	}

	public Random getRandom() {
		return random;
	}

	public void add(final Hit point) {
		points.add(point);
	}

	public List<Hit> getPoints() {
		return points;
	}
}
