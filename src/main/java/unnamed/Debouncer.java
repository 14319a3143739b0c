package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

/** Runs a task on the event thread once it was not asked for again for a quiet time, checked at a period. */
public final class Debouncer {
	private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
		final Thread t = new Thread(r, "debouncer");
		t.setDaemon(true);
		return t;
	});
	private static final Map<Runnable, Long> ASKED = new ConcurrentHashMap<>();
	private static final Map<Runnable, ScheduledFuture<?>> CHECKS = new ConcurrentHashMap<>();

	private Debouncer() {
	}

	/** Asks for the task: it runs quietNanos after the last time it was asked, checked every periodMillis. */
	public static synchronized void schedule(final Runnable task, final long quietNanos, final long periodMillis) {
		ASKED.put(task, System.nanoTime());
		CHECKS.computeIfAbsent(task, t -> TIMER.scheduleAtFixedRate(() -> check(t, quietNanos), periodMillis,
				periodMillis, TimeUnit.MILLISECONDS));
	}

	private static synchronized void check(final Runnable task, final long quietNanos) {
		final Long at = ASKED.get(task);
		if (at != null && System.nanoTime() - at >= quietNanos) {
			ASKED.remove(task);
			CHECKS.remove(task).cancel(false);
			SwingUtilities.invokeLater(task);
		}
	}
}
