package unnamed;

/** A slider of decimal values ({@link RangeSlider}) under the name the patch dialogs use. */
public class DoubleSlider extends RangeSlider {
	private static final long serialVersionUID = 1L;

	public DoubleSlider(final double min, final double max, final double step) {
		super(min, max, step);
	}

	public DoubleSlider(final float min, final float max, final float step) {
		super(min, max, step);
	}
}
