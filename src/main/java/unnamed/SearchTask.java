package unnamed;

import geometry.FeatureType;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Searches one size of cylinder in a slab of points in the background; it puts what it found under its index and
 * raises its flag when it ends, whether it found one or not.
 */
public class SearchTask extends Holder {

	private final Path outputPath;
	private final double size;
	private final AxisFrame frame;
	private final double step;
	private final List<? extends DepthKey> items;
	private final String name;
	private final double radius;
	private final double band;
	private final double tolerance;
	private final FeatureType anchor;
	private final boolean repeat;
	private final Map<Integer, AtomicBoolean> done;
	private final int index;
	private final Map<Integer, Candidate> found;

	/**
	 * @param size   the radius tried when the radius is not known
	 * @param radius the radius looked for (-1: not known)
	 */
	public SearchTask(final ProgressPanel panel, final Path outputPath, final double size, final AxisFrame frame,
			final double step, final List<? extends DepthKey> items, final String name, final double radius, final double band,
			final double tolerance, final FeatureType anchor, final boolean repeat, final Map<Integer, AtomicBoolean> done,
			final int index, final Map<Integer, Candidate> found) {
		super(panel);
		this.outputPath = outputPath;
		this.size = size;
		this.frame = frame;
		this.step = step;
		this.items = items;
		this.name = name;
		this.radius = radius;
		this.band = band;
		this.tolerance = tolerance;
		this.anchor = anchor;
		this.repeat = repeat;
		this.done = done;
		this.index = index;
		this.found = found;
	}

	@Override
	public Integer doInBackground() {
		super.doInBackground();
		try {
			final Path out = outputPath != null ? outputPath.resolve(name + "_" + index) : null;
			final Candidate c = SketchPlacer.createLayout(new Frame(frame), size, 2 * step, new ArrayList<>(items), name,
					radius, band, tolerance, anchor, repeat, out, Bits.depthStep, step);
			if (c != null) {
				c.compute();
				synchronized (found) {
					found.put(index, c);
				}
			}
		} finally {
			done.get(index).set(true);
		}
		return 0;
	}
}
