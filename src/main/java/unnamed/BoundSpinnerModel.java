package unnamed;

import javax.swing.AbstractSpinnerModel;

/** The model of a {@link BoundSpinner}: a value with its unit, stepped by the digit the caret is at. */
public class BoundSpinnerModel extends AbstractSpinnerModel {

	private final BoundSpinner spinner;
	Threshold<Monitor> value;

	public BoundSpinnerModel(final BoundSpinner spinner) {
		this.spinner = spinner;
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void setValue(final Object newValue) {
		if (!(newValue instanceof Threshold)) {
			throw new IllegalArgumentException(String.valueOf(newValue));
		}
		if (!newValue.equals(value)) {
			value = (Threshold<Monitor>) newValue;
			fireStateChanged();
		}
	}

	/** @return the value plus step, in the value's unit; null when there is no value */
	public Threshold<Monitor> stepBy(final double step) {
		return value == null ? null : new Threshold<>(value.getUnit(), value.doubleValue() + step);
	}

	@Override
	public Object getNextValue() {
		return stepBy(spinner.getScaleFactor());
	}

	@Override
	public Object getPreviousValue() {
		return stepBy(-spinner.getScaleFactor());
	}
}
