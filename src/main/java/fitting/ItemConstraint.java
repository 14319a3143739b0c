package fitting;

import unnamed.FitConstraint;
import unnamed.RadialItem;

/** A constraint of a fit given by an item: the points inside it are taken (or, to exclude, left out). */
public class ItemConstraint implements FitConstraint {

	private final RadialItem item;
	private final ConstraintMode mode;

	public ItemConstraint(final RadialItem item) {
		this(item, ConstraintMode.INCLUDE);
	}

	public ItemConstraint(final RadialItem item, final ConstraintMode mode) {
		this.item = item;
		this.mode = mode;
	}

	@Override
	public boolean accepts(final double x, final double y, final double z) {
		return item.contains(x, y, z) == (mode == ConstraintMode.INCLUDE);
	}
}
