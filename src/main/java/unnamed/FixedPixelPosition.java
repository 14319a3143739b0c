package unnamed;

import error.PixelPosition;

/** A pixel position picked by hand, which a new computation leaves as it is. */
public class FixedPixelPosition extends PixelPosition {
	private static final long serialVersionUID = 1L;

	public FixedPixelPosition(final double x, final double y) {
		super(x, y);
	}
}
