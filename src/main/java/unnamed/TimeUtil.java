package unnamed;

/** The busy mark of {@link BusyIndicator} and elapsed times, under the names that some callers use. */
public final class TimeUtil {

    private TimeUtil() {
    }

    /** Marks the program busy (long work going on) or idle. */
    public static void checkpoint(final Boolean busy) {
        BusyIndicator.setBusy(busy);
    }

    public static void pause(final boolean busy) {
        BusyIndicator.setBusy(busy);
    }

    public static void update(final boolean busy) {
        BusyIndicator.setBusy(busy);
    }

    /** Milliseconds since startMillis. */
    public static long elapsedMillis(final long startMillis) {
        return Math.max(0, System.currentTimeMillis() - startMillis);
    }

    /** The time since startMillis (as h:mm:ss) put into the format. */
    public static String format(final String format, final long startMillis) {
        return BusyIndicator.elapsedSince(format, startMillis);
    }

    /** The time since startMillis, as h:mm:ss. */
    public static String formatElapsed(final long startMillis) {
        return format("%s", startMillis);
    }

    public static String elapsedSince(final long startMillis) {
        return formatElapsed(startMillis);
    }
}
