package unnamed;

import java.util.function.Function;

import javax.swing.JSlider;

/** A slider over a range of decimal values in steps: its positions are the steps from the lowest value. */
public class RangeSlider extends JSlider {
	private static final long serialVersionUID = 1L;
	private final double min;
	private final double step;

	public RangeSlider(final double min, final double max, final double step) {
		super(0, (int) Math.round((max - min) / step));
		this.min = min;
		this.step = step;
	}

	public RangeSlider(final float min, final float max, final float step) {
		this((double) min, (double) max, (double) step);
	}

	/** The value of a position of the slider. */
	public Function<Integer, Double> valueFunction() {
		return position -> min + position * step;
	}

	public double getDoubleValue() {
		return valueFunction().apply(getValue());
	}

	/** Moves the slider to the position nearest the value. */
	public void setDoubleValue(final double value) {
		setValue((int) Math.round((value - min) / step));
	}
}
