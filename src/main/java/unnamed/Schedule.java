package unnamed;

import java.util.Deque;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;

/** The reading side of an index builder's job (see {@link CacheTimer}). */
public class Schedule extends CacheTimer<ChunkBuffer> {

	public Schedule(final ExecutorService executor, final int chunkSize, final Queue<ChunkBuffer> queue,
			final List<ChunkBuffer> pool, final MemoryLimiter settings, final OctreeNode root) {
		super(executor, chunkSize, queue, pool, p -> settings.pointFilter == null || settings.pointFilter.test(p), root);
		spacing = settings.filterDuplicates ? new SpacingFilter(settings.tolerance) : null;
	}

	public void setListener(final ProgressListener2 listener, final Consumer<String> log) {
		attach(listener, log);
	}

	public CompletableFuture<Void> run(final Deque<? extends PointSource> sources, final long totalPoints,
			final int permits, final int workers) {
		return start(sources, totalPoints, permits, workers);
	}

	public boolean hasStarted() {
		return hasUpdate();
	}

	public long getTotalPoints() {
		return getPointCount();
	}

	/** The chunks the workers are filling. */
	public Queue<ChunkBuffer> getCompleted() {
		return getWorkQueue();
	}

	public long getPeriodMillis() {
		return getInterval();
	}

	public void setPeriodMillis(final boolean now, final long millis) {
		setInterval(now, millis);
	}
}
