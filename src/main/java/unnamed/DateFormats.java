package unnamed;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Date;

import org.apache.commons.lang3.time.DurationFormatUtils;

/** Date and elapsed time formatting. */
public class DateFormats {

	private DateFormats() {
	}

	public static String format(final Date date, final String pattern) {
		return date == null ? "" : new SimpleDateFormat(pattern).format(date);
	}

	/** The current time in the pattern. */
	public static String format(final String pattern) {
		return format(new Date(), pattern);
	}

	/** Today as yyyy-MM-dd. */
	public static String today() {
		return LocalDate.now().toString();
	}

	/** Milliseconds as H:mm:ss. */
	public static String formatDuration(final long millis) {
		return DurationFormatUtils.formatDuration(Math.max(0L, millis), "H:mm:ss");
	}

	public static String formatDuration(final Duration d) {
		return formatDuration(toMillis(d));
	}

	public static long toMillis(final Duration d) {
		return d == null ? 0L : d.toMillis();
	}

	/** The time since the start (epoch milliseconds) as H:mm:ss. */
	public static String elapsedSince(final long startMillis) {
		return formatDuration(System.currentTimeMillis() - startMillis);
	}

	public static String durationSince(final long startMillis) {
		return elapsedSince(startMillis);
	}

	public static String formatElapsed(final long startMillis) {
		return elapsedSince(startMillis);
	}
}
