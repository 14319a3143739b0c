package unnamed;

import java.util.Deque;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * The reading side of an indexing job: workers take the sources one by one, fill chunks from the pool with their
 * points (those the filters keep) and put the full chunks in the queue of the job, the first and the last chunk of a
 * source marked. While memory runs low (see {@link #lowMemory}) the workers wait. Every interval the state is logged.
 *
 * @param <C> the type of the chunks
 */
public class CacheTimer<C extends CacheChunk> {

	/** Set by the job while free memory is low: no new chunk is taken. */
	public volatile boolean lowMemory;

	private final ExecutorService executor;
	private final int chunkSize;
	private final Queue<C> queue;
	private final List<C> pool;
	private final Predicate<PointRecord> filter;
	private final OctreeNode root;
	/** Drops the points closer than its spacing to one kept in their leaf (see {@link CacheChunk}); null keeps all. */
	protected SpacingFilter spacing;
	private final Queue<C> filling = new ConcurrentLinkedQueue<>();
	private final AtomicLong pointsRead = new AtomicLong();
	private final AtomicLong sourceMillis = new AtomicLong();
	private final AtomicInteger sourcesDone = new AtomicInteger();
	private final AtomicReference<Exception> error = new AtomicReference<>();
	private volatile long total = 1;
	private volatile boolean started;
	private volatile boolean done;
	private volatile long interval = 60000;
	private volatile long lastLog;
	private ProgressListener2 listener;
	private Consumer<String> log = s -> {
	};

	public CacheTimer(final ExecutorService executor, final int chunkSize, final Queue<C> queue, final List<C> pool,
			final ScanSettings settings, final OctreeNode root) {
		this(executor, chunkSize, queue, pool, p -> (settings.filter == null || settings.filter.test(p))
				&& (settings.pointFilter == null || settings.pointFilter.test(p)), root);
	}

	protected CacheTimer(final ExecutorService executor, final int chunkSize, final Queue<C> queue, final List<C> pool,
			final Predicate<PointRecord> filter, final OctreeNode root) {
		this.executor = executor;
		this.chunkSize = chunkSize;
		this.queue = queue;
		this.pool = pool;
		this.filter = filter;
		this.root = root;
	}

	/** The listener told of each source begun, and the consumer of the log lines. */
	public void attach(final ProgressListener2 listener, final Consumer<String> log) {
		this.listener = listener;
		if (log != null) {
			this.log = log;
		}
	}

	/**
	 * Reads the sources with the number of workers into chunks of the pool.
	 *
	 * @param totalPoints the points expected (for the progress)
	 * @param permits the chunks the pool holds at most
	 */
	public CompletableFuture<Void> start(final Deque<? extends PointSource> sources, final long totalPoints,
			final int permits, final int workers) {
		total = Math.max(1, totalPoints);
		started = true;
		lastLog = System.currentTimeMillis();
		final CompletableFuture<?>[] all = new CompletableFuture<?>[Math.max(1, workers)];
		for (int i = 0; i < all.length; i++) {
			all[i] = CompletableFuture.runAsync(() -> work(sources), executor);
		}
		return CompletableFuture.allOf(all).whenComplete((v, e) -> done = true);
	}

	private void work(final Deque<? extends PointSource> sources) {
		while (error.get() == null) {
			final PointSource source;
			synchronized (sources) {
				source = sources.poll();
			}
			if (source == null) {
				return;
			}
			final long t = System.currentTimeMillis();
			try {
				read(source);
			} catch (final Exception e) {
				error.compareAndSet(null, e);
				throw new IllegalStateException(e);
			}
			sourceMillis.addAndGet(System.currentTimeMillis() - t);
			sourcesDone.incrementAndGet();
		}
	}

	private void read(final PointSource source) throws Exception {
		if (listener != null) {
			listener.chunkStarted(source.getName());
		}
		final Object[] chunk = { take(source) };
		cast(chunk[0]).started = true;
		source.read(p -> {
			if (!filter.test(p)) {
				return;
			}
			C c = cast(chunk[0]);
			if (c.isFull()) {
				send(c);
				c = take(source);
				chunk[0] = c;
			}
			c.put(p.getX(), p.getY(), p.getZ(), p.getColor());
			pointsRead.incrementAndGet();
			logState();
		});
		final C last = cast(chunk[0]);
		last.finished = true;
		send(last);
	}

	@SuppressWarnings("unchecked")
	private C cast(final Object o) {
		return (C) o;
	}

	/** A chunk of the pool for the source, once there is one and memory allows. */
	private C take(final PointSource source) {
		while (true) {
			if (!lowMemory) {
				synchronized (pool) {
					if (!pool.isEmpty()) {
						final C c = pool.remove(0);
						c.reset();
						c.setSource(source.getName());
						c.root = root;
						c.spacing = spacing;
						filling.add(c);
						return c;
					}
				}
			}
			try {
				Thread.sleep(5);
			} catch (final InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new IllegalStateException(e);
			}
		}
	}

	private void send(final C chunk) {
		filling.remove(chunk);
		queue.add(chunk);
	}

	private void logState() {
		final long now = System.currentTimeMillis();
		if (now - lastLog >= interval) {
			lastLog = now;
			log.accept(getStatistics());
		}
	}

	/** Waits a little for the reading to begin; whether it has. */
	public boolean hasUpdate() {
		if (!started) {
			try {
				Thread.sleep(50);
			} catch (final InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return started;
	}

	/** The share of the expected points read, 0 to 1. */
	public float getProgress() {
		return Math.min(1f, (float) pointsRead.get() / total);
	}

	public long getPointCount() {
		return Math.max(total, pointsRead.get());
	}

	public boolean isDone() {
		return done;
	}

	public Exception getError() {
		return error.get();
	}

	/** The chunks the workers are filling. */
	public Queue<C> getWorkQueue() {
		return filling;
	}

	public int getChunkSize() {
		return chunkSize;
	}

	/** The milliseconds between two log lines of the state; with now the next line comes at once. */
	public void setInterval(final boolean now, final long millis) {
		interval = Math.max(1000, millis);
		if (now) {
			lastLog = 0;
		}
	}

	public long getInterval() {
		return interval;
	}

	/** The average milliseconds a source took. */
	public long getAverageMillis() {
		final int n = sourcesDone.get();
		return n == 0 ? 0 : sourceMillis.get() / n;
	}

	public String getStatistics() {
		return sourcesDone.get() + " sources, " + pointsRead.get() + " points read, " + getAverageMillis() + " ms a source";
	}
}
