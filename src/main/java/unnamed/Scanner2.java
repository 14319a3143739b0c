package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

/**
 * The reader of a run of the point indexer: reads the points of the sources into chunks taken from the free
 * list and queues each chunk when it is full or its source ends. It waits while the queue holds as many chunks
 * as the limit, or no chunk is free.
 */
public class Scanner2 {

	private final ExecutorService executor;
	private final Queue<Chunk> pending;
	private final List<Chunk> free;
	private final IndexConfig config;
	private final Tree tree;
	/** Drops the points closer than the minimum spacing to one kept in their node, while filtering is on. */
	private final SpacingFilter spacing;
	private final AtomicLong read = new AtomicLong();
	private volatile long total;
	private volatile boolean started;
	private volatile boolean done;
	private volatile Exception error;
	private IndexProgress progress;
	private Consumer<String> logger = s -> {
	};
	/** Set while the memory runs low. */
	public volatile boolean lowMemory;

	public Scanner2(final ExecutorService executor, final int capacity, final Queue<Chunk> pending,
			final List<Chunk> free, final IndexConfig config, final Node2 root) {
		this.executor = executor;
		this.pending = pending;
		this.free = free;
		this.config = config;
		this.tree = root.getEntry();
		this.spacing = config.filtering ? new SpacingFilter(config.minSpacing) : null;
	}

	public void attach(final IndexProgress progress, final Consumer<String> logger) {
		this.progress = progress;
		if (logger != null) {
			this.logger = logger;
		}
	}

	public Queue<Chunk> queue() {
		return pending;
	}

	public boolean isStarted() {
		return started;
	}

	public boolean isDone() {
		return done;
	}

	public Exception error() {
		return error;
	}

	/** @return the part of the points read, 0..1 */
	public float progress() {
		return total > 0 ? (float) read.get() / total : 0f;
	}

	public long pointCount() {
		return Math.max(total, read.get());
	}

	/** Reads the sources with threads readers; the future ends when all are read. */
	public CompletableFuture<Void> scan(final Deque<SourceEntry> sources, final long pointCount, final int limit,
			final int threads) {
		this.total = pointCount;
		started = true;
		final List<CompletableFuture<Void>> readers = new ArrayList<>();
		for (int i = 0; i < Math.max(1, threads); i++) {
			readers.add(CompletableFuture.runAsync(() -> {
				SourceEntry e;
				while ((e = next(sources)) != null && error == null) {
					try {
						read(e, limit);
					} catch (final IOException | InterruptedException x) {
						error = x;
						throw new CompletionException(x);
					}
				}
			}, executor));
		}
		return CompletableFuture.allOf(readers.toArray(new CompletableFuture[0])).whenComplete((v, x) -> done = true);
	}

	private static SourceEntry next(final Deque<SourceEntry> sources) {
		synchronized (sources) {
			return sources.poll();
		}
	}

	private void read(final SourceEntry source, final int limit) throws IOException, InterruptedException {
		final String name = source.file().getName();
		if (name.toLowerCase().endsWith(".e57")) {
			throw new IOException(name + ": E57 files need a reader that this program does not have");
		}
		logger.accept(name);
		if (progress != null) {
			progress.onSource(name);
		}
		try (BufferedReader r = Files.newBufferedReader(source.file().toPath())) {
			Chunk chunk = take(name, limit);
			chunk.first = true;
			String line;
			while ((line = r.readLine()) != null) {
				final double[] p = PointLines.parse(line);
				if (p == null) {
					continue;
				}
				if (!chunk.put(p[0], p[1], p[2], (int) p[3], (int) p[4], (int) p[5])) {
					pending.add(chunk);
					chunk = take(name, limit);
					chunk.put(p[0], p[1], p[2], (int) p[3], (int) p[4], (int) p[5]);
				}
				read.incrementAndGet();
			}
			chunk.last = true;
			pending.add(chunk);
		}
	}

	/** @return a free chunk for the source, once the queue is below the limit */
	private Chunk take(final String name, final int limit) throws InterruptedException {
		while (true) {
			final Chunk c = pending.size() < limit ? Indexer.poll(free) : null;
			if (c != null) {
				c.name = name;
				c.tree = tree;
				c.spacing = spacing;
				return c;
			}
			Thread.sleep(5);
		}
	}
}
