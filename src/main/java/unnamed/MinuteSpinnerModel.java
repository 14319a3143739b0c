package unnamed;

/** The minutes or seconds of the time picker, 0 to 59; stepping past one end goes on at the other. */
class MinuteSpinnerModel extends HourSpinnerModel {
	private static final long serialVersionUID = 1L;

	MinuteSpinnerModel(final DateTimeDialog owner, final int value) {
		super(owner, value, 59);
	}
}
