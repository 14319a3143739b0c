package unnamed;

/** A unit of time as the amount formats name it (the units of {@link TimeUnit2}). */
public interface DistanceUnit extends DurationUnit {

	/** A value given in the unit, in milliseconds. */
	static double convert(final Number value, final DurationUnit unit) {
		return TimeUnit2.scale(value, unit);
	}
}
