package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class DateFormatter {
		public static String formatCurrentTime(String stringFormat) {
			return new SimpleDateFormat(stringFormat).format(new Date(System.currentTimeMillis()));
		}

		public static String format(Date date, String stringFormat) {
			return new SimpleDateFormat(stringFormat).format(date);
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
