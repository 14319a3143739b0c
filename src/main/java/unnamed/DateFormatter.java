package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class DateFormatter {
		public static String formatCurrentTime(String stringFormat) {
			return new SimpleDateFormat(stringFormat).format(new Date(System.currentTimeMillis()));
		}
}
