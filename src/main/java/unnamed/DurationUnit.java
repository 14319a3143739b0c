package unnamed;

/** A unit of time as the duration editors see it; its values are those of {@link TimeUnit2}. */
public interface DurationUnit {
	TimeUnit2 MILLISECONDS = TimeUnit2.MILLISECONDS;
	TimeUnit2 SECONDS = TimeUnit2.SECONDS;
	TimeUnit2 MINUTES = TimeUnit2.MINUTES;
	TimeUnit2 HOURS = TimeUnit2.HOURS;
	TimeUnit2 DAY = TimeUnit2.DAY;

	int ordinal();

	String name();

	static DurationUnit[] values() {
		return TimeUnit2.values();
	}

	/** A value given in the unit, in milliseconds. */
	static double toBaseUnits(final Number value, final DurationUnit unit) {
		return TimeUnit2.scale(value, unit);
	}

	static double toBase(final Number value, final DurationUnit unit) {
		return TimeUnit2.scale(value, unit);
	}

	static double convert(final Number value, final DurationUnit unit) {
		return TimeUnit2.scale(value, unit);
	}
}
