package unnamed;

import java.util.List;

/** A row of probes along a frame: from where it started, how far it reached, its steps, and the hits it found. */
public class Sweep {

	private final AxisFrame frame;
	private final double start;
	private final double reach;
	private final double step;
	private final int count;
	private final int index;
	public final List<Hit> hits;

	public Sweep(final AxisFrame frame, final double start, final double reach, final double step, final int count,
			final int index, final List<Hit> hits) {
		this.frame = frame;
		this.start = start;
		this.reach = reach;
		this.step = step;
		this.count = count;
		this.index = index;
		this.hits = hits;
	}

	public AxisFrame frame() {
		return frame;
	}

	public double start() {
		return start;
	}

	/** How far the row reached: the advance of the side. */
	public double step() {
		return reach;
	}

	public double stepLength() {
		return step;
	}

	/** The number of steps searched. */
	public int count() {
		return count;
	}

	/** The step the row was cut at. */
	public int index() {
		return index;
	}
}
