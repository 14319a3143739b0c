package selection;

import unnamed.Constraint;
import unnamed.Shape2;

/** A rule of a render step: the points inside a shape are kept alone, or left out. */
public class ItemRule implements Constraint {
	private final Shape2 shape;
	private final BoundaryMode mode;

	public ItemRule(final Shape2 shape, final BoundaryMode mode) {
		this.shape = shape;
		this.mode = mode;
	}

	@Override
	public Shape2 getNode() {
		return shape;
	}

	public BoundaryMode getMode() {
		return mode;
	}

	/** Whether the point passes the rule. */
	public boolean accepts(final double x, final double y, final double z) {
		return shape.contains(x, y, z) == (mode == BoundaryMode.ISOLATE);
	}
}
