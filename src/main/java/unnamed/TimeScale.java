package unnamed;

import java.util.Calendar;

/** The scales of a time line: the unit of its columns and how many columns it shows. */
public enum TimeScale {
	SECONDLY(Calendar.SECOND, 12),
	MINUTLY(Calendar.MINUTE, 12),
	HOURLY(Calendar.HOUR_OF_DAY, 12),
	HALF_DAY(Calendar.DAY_OF_MONTH, 7),
	WEEKLY(Calendar.WEEK_OF_YEAR, 5),
	MONTHLY(Calendar.MONTH, 12),
	YEAR(Calendar.YEAR, 12);

	private final int field;
	private final int columns;

	TimeScale(final int field, final int columns) {
		this.field = field;
		this.columns = columns;
	}

	/** @return the seconds that the columns of the scale span from start */
	public double getSpanSeconds(final Calendar start) {
		final Calendar end = (Calendar) start.clone();
		end.add(field, columns);
		return (end.getTimeInMillis() - start.getTimeInMillis()) / 1000.0;
	}

	/** @return the pixels of one unit of the scale when the columns fill width, at least 1 */
	public int getUnitWidth(final Calendar start, final int width) {
		return Math.max(1, width / columns);
	}
}
