package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Formats the current time with a date pattern (for names of files written now). */
public final class TextFormatter {
    private TextFormatter() {
    }

    public static String format(final String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
