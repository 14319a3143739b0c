package unnamed;

import java.awt.Color;

/** Checks on numbers and number texts, and a colour as hex text. */
public final class NumberCheck {

    private NumberCheck() {
    }

    /** Whether the text is a whole number (an index, say). */
    public static boolean isNumeric(final String text) {
        return TextUtil.isInteger(text);
    }

    /** Whether the number is of a whole-number type. */
    public static boolean isWhole(final Number number) {
        return Numbers.isInteger(number);
    }

    /** The colour as "#rrggbb". */
    public static String toHex(final Color color) {
        return Numbers.formatColor(color);
    }
}
