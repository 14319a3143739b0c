package unnamed;

import geometry.Matrix;

/** The coordinate system of {@link CoordinateSystem} under the name that format lists give it. */
public class ItemKey extends CoordinateSystem {

	public ItemKey(final Anchor anchor, final Matrix transform, final SystemType type, final String name,
			final CoordinateSystem parent) {
		super(anchor, transform, type, name, parent);
	}
}
