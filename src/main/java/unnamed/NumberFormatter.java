package unnamed;

import java.text.NumberFormat;
import java.util.Locale;

/** Formats numbers for reports: in a locale, without grouping, with a least and a most number of decimals. */
public final class NumberFormatter {

    private NumberFormatter() {
    }

    public static String format(final Number number, final int maxDecimals, final int minDecimals,
            final Locale locale) {
        final NumberFormat format = NumberFormat.getNumberInstance(locale);
        format.setGroupingUsed(false);
        format.setMaximumFractionDigits(maxDecimals);
        format.setMinimumFractionDigits(Math.min(minDecimals, maxDecimals));
        return format.format(number);
    }
}
