package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.util.Locale;

/** Small helpers of the launcher: blank tests, message patterns and numbers typed in the user's locale. */
public final class MiscUtils {
    private static volatile char decimalSeparator = DecimalFormatSymbols.getInstance().getDecimalSeparator();

    private MiscUtils() {
    }

    public static boolean isBlank(final String s) {
        return s == null || s.isBlank();
    }

    public static boolean isEmpty(final Object[] a) {
        return a == null || a.length == 0;
    }

    public static boolean isNull(final Object o) {
        return o == null;
    }

    /** Takes up the separators of the default locale after it changed. */
    public static void refresh() {
        decimalSeparator = DecimalFormatSymbols.getInstance(Locale.getDefault()).getDecimalSeparator();
    }

    public static String format(final String pattern, final Object[] args) {
        return MessageFormat.format(pattern, args);
    }

    /** A number written with a point or with the locale's decimal separator. */
    public static double parseDouble(final String s) {
        return Double.parseDouble(s.trim().replace(decimalSeparator, '.'));
    }

    public static double round(final double value, final int digits) {
        return BigDecimal.valueOf(value).setScale(digits, RoundingMode.HALF_UP).doubleValue();
    }
}
