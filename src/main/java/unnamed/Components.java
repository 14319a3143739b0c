package unnamed;

import java.util.Locale;

/** Formatting of the numbers and times that the route and page editors show. */
public final class Components {
	private static final TimeUnit2[] TIME_UNITS = { TimeUnit2.DAY, TimeUnit2.HOURS, TimeUnit2.MINUTES,
			TimeUnit2.SECONDS, TimeUnit2.MILLISECONDS };

	private Components() {
	}

	/** @return a span of milliseconds as h:mm:ss.SSS */
	public static String format(final long millis) {
		final long ms = Math.abs(millis);
		final String text = String.format(Locale.ROOT, "%d:%02d:%02d.%03d", ms / 3_600_000L, ms / 60_000L % 60,
				ms / 1000L % 60, ms % 1000L);
		return millis < 0 ? "-" + text : text;
	}

	public static String formatTime(final long millis) {
		return format(millis);
	}

	/** @return the value with three decimals */
	public static String format(final double value) {
		return String.format(Locale.ROOT, "%.3f", value);
	}

	/** @return the value rounded to three decimals */
	public static double round(final double value) {
		return Math.round(value * 1000.0) / 1000.0;
	}

	/** @return the largest time unit that a span of milliseconds is a whole number of */
	public static TimeUnit2 bestUnit(final long millis) {
		for (final TimeUnit2 unit : TIME_UNITS) {
			final long factor = (long) unit.factor();
			if (millis != 0 && millis % factor == 0) {
				return unit;
			}
		}
		return TimeUnit2.MILLISECONDS;
	}
}
