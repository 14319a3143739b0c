package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

/** Runs tasks later on the event thread, once or repeatedly, or debounced. */
public final class Scheduler {
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        final Thread t = new Thread(r, "scheduler");
        t.setDaemon(true);
        return t;
    });
    private static final Map<Runnable, ScheduledFuture<?>> PENDING = new ConcurrentHashMap<>();

    private Scheduler() {
    }

    /** runs the task after delay nanoseconds, then every period nanoseconds when period is above 0 */
    public static ScheduledFuture<?> schedule(final Runnable task, final long delayNanos, final long periodNanos) {
        final Runnable onEdt = () -> SwingUtilities.invokeLater(task);
        return periodNanos > 0 ? TIMER.scheduleAtFixedRate(onEdt, delayNanos, periodNanos, TimeUnit.NANOSECONDS)
                : TIMER.schedule(onEdt, delayNanos, TimeUnit.NANOSECONDS);
    }

    /** runs the task once after delay milliseconds */
    public static ScheduledFuture<?> schedule(final Runnable task, final long delayMillis) {
        return TIMER.schedule(() -> SwingUtilities.invokeLater(task), delayMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * runs the task delay nanoseconds after it was last asked for; a request within minGap milliseconds of a pending
     * run that is about to start is left to that run
     */
    public static void debounce(final Runnable task, final long delayNanos, final long minGapMillis) {
        final ScheduledFuture<?> pending = PENDING.get(task);
        if (pending != null && !pending.isDone()) {
            if (pending.getDelay(TimeUnit.MILLISECONDS) < minGapMillis) {
                return;
            }
            pending.cancel(false);
        }
        PENDING.put(task, TIMER.schedule(() -> {
            PENDING.remove(task);
            SwingUtilities.invokeLater(task);
        }, delayNanos, TimeUnit.NANOSECONDS));
    }
}
