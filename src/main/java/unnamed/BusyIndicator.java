package unnamed;

import java.lang.management.ManagementFactory;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Whether the program is busy with long work, and the times the diagnostics tell: its start and its last work. */
public final class BusyIndicator {

    private static final long START = ManagementFactory.getRuntimeMXBean().getStartTime();

    private static volatile boolean busy;
    private static volatile long lastTime = START;

    private BusyIndicator() {
    }

    /** Marks the program busy (the time is kept as the last time it got busy) or idle. */
    public static void setBusy(final boolean value) {
        busy = value;
        if (value) {
            lastTime = System.currentTimeMillis();
        }
    }

    public static boolean isBusy() {
        return busy;
    }

    /** When the program started (milliseconds since 1970). */
    public static long startTime() {
        return START;
    }

    /** When the program last got busy (its start until then). */
    public static long lastTime() {
        return lastTime;
    }

    /** A time (milliseconds since 1970) as date and time. */
    public static String format(final long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    /** The time since startMillis (as h:mm:ss) put into the format. */
    public static String elapsedSince(final String format, final long startMillis) {
        final long s = Math.max(0, System.currentTimeMillis() - startMillis) / 1000;
        return String.format(format, String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60));
    }
}
