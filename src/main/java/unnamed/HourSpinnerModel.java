package unnamed;

import javax.swing.SpinnerNumberModel;

/** The hours of the time picker, 0 to 23; stepping past one end goes on at the other. */
class HourSpinnerModel extends SpinnerNumberModel {
	private static final long serialVersionUID = 1L;
	final DateTimeDialog owner;
	private final int max;

	HourSpinnerModel(final DateTimeDialog owner, final int value) {
		this(owner, value, 23);
	}

	protected HourSpinnerModel(final DateTimeDialog owner, final int value, final int max) {
		super(value, 0, max, 1);
		this.owner = owner;
		this.max = max;
	}

	@Override
	public Object getNextValue() {
		final int v = getNumber().intValue();
		return v >= max ? 0 : v + 1;
	}

	@Override
	public Object getPreviousValue() {
		final int v = getNumber().intValue();
		return v <= 0 ? max : v - 1;
	}
}
