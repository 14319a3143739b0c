package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class DateFormatter {
		/** The current date and time, e.g. 2024-05-17 14:03:09. */
		public static String now() {
			return formatCurrentTime("yyyy-MM-dd HH:mm:ss");
		}

		public static String formatCurrentTime(String stringFormat) {
			return new SimpleDateFormat(stringFormat).format(new Date(System.currentTimeMillis()));
		}

		public static String format(Date date, String stringFormat) {
			return new SimpleDateFormat(stringFormat).format(date);
		}

		/** The time since start (milliseconds since 1970) as hours, minutes and seconds, e.g. 1h 02m 03s. */
		public static String elapsed(long start) {
			long s = Math.max(0, System.currentTimeMillis() - start) / 1000;
			return String.format("%dh %02dm %02ds", s / 3600, s / 60 % 60, s % 60);
		}

		/** The time since start (milliseconds since 1970) as hh:mm:ss. */
		public static String compactElapsed(long start) {
			long s = Math.max(0, System.currentTimeMillis() - start) / 1000;
			return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
		}

		/** The date the text gives in the format, null when it gives none. */
		public static Date parse(String text, String stringFormat) {
			try {
				return new SimpleDateFormat(stringFormat).parse(text);
			} catch (ParseException e) {
				return null;
			}
		}
}
