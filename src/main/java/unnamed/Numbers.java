package unnamed;

import java.awt.Color;
import java.math.BigInteger;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/** Numbers and colours as reports write them. */
public final class Numbers {

    private Numbers() {
    }

    /** The colour as "#rrggbb". */
    public static String formatColor(final Color color) {
        return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
    }

    /** Whether the number is of a whole-number type. */
    public static boolean isInteger(final Number number) {
        return number instanceof Integer || number instanceof Long || number instanceof Short
                || number instanceof Byte || number instanceof BigInteger || number instanceof AtomicInteger
                || number instanceof AtomicLong;
    }
}
