/*
 * Builds an octree index over point-cloud sources: execute scans the configured sources, sizes a
 * cubic root box, starts a chunk pipeline and drains its output into an in-memory node cache, then
 * writes the tree's data file and statistics. Fixed-size CacheChunk buffers circulate between the
 * free pool pendingChunks, the pipeline, and chunkQueue, where processQueue consumes them and
 * returns them to the pool through offerChunk. Two helper threads run alongside, one reporting
 * progress and one raising or clearing the pipeline's low-memory flag. A CountDownLatch of two
 * joins the scan future and processQueue, so execute continues only once both have finished. main
 * is an interactive console entry point that asks for two paths, fills a ScanSettings and runs the
 * indexer.
 */
package unnamed;

import annotations.NonNull;

import engine.Bootstrap;
import engine.FilterQuality;
import engine.ScaleMode;
import geometry.Point2d2;
import geometry.Vector33;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.jogamp.vecmath.Point2f;

/**
 * Holds one indexing run's state; an instance is built from settings, and execute (or runAsync)
 * drives the whole run.
 */
public class PointCloudIndexer {
	private static final List<Point2f> samplePoints;
	/**
	 * Cache ceiling for processQueue: 10 * 1024 * 1024 = 10,485,760 bytes of cached entries before
	 * eviction starts.
	 */
	private static final int maxCacheBytes = 10 * 1024 * 1024;
	/**
	 * processQueue keeps batching queued chunks for at most this many milliseconds before it
	 * checks the cache size.
	 */
	private static final int batchTimeoutMillis = 10_000;
	public static final long pollIntervalMillis = 3000;

	/**
	 * Set in execute once the root box is known; stays null until then, so getTree returns null
	 * before a run.
	 */
	private Octree tree = null;
	/**
	 * Matches the 100000-point capacity used when chunk buffers are allocated below.
	 */
	static final int chunkSize = 100000;
	public static final int defaultPermits = 500;
	private static final float loadFactor = 0.6f;

	private long startTime;
	private String sourceName = "";
	private long totalSize;
	private long pointCount;

	private ExecutorService indexExecutor;
	private ExecutorService executor;
	private ExecutorService copyExecutor;
	private ExecutorService singleExecutor;

	/**
	 * Pool of free chunk buffers; filled to permits entries in execute, handed to the pipeline,
	 * and refilled by processQueue after each chunk is flushed.
	 */
	private ArrayList<CacheChunk> pendingChunks = new ArrayList<>();
	/**
	 * Concurrent queue handed to the pipeline and polled by processQueue on another thread.
	 */
	private Queue<CacheChunk> chunkQueue = new ConcurrentLinkedDeque<>();
	private final NodeCache pathRegistry;

	private ScanResult scanResult;
	private int workerCount;
	private float progress = 0f;
	private float completedRatio = 0f;
	private boolean running = false;
	private int permits = defaultPermits;
	protected JobBuilder<Octree> session;
	/**
	 * These three counters are static, so they keep adding up across every instance and run in the
	 * same process.
	 */
	private static long bytesWritten;
	private static long bytesSpilled;
	private static long totalBytes;
	private boolean stopRequested;

	// Encoded message table for log and console output
	private static final String[] strings;

	static {
		// Table size 97 matches the highest index used in this class, 96.
		String[] table = new String[97];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// The first segment's length comes from this char constant; later lengths are read from
		// the char that follows each segment.
		int segmentLength = ')';
		int key = 51;
		boolean secondPart = false;
		int pos = -1;
		while (true) {
			pos++;
			String segment = packed.substring(pos, pos + segmentLength);
			table[count++] = decode(segment, key);
			pos += segmentLength;
			// While the packed run has characters left, the char at pos gives the next segment's
			// length and the loop continues.
			if (pos < packedLength) {
				segmentLength = packed.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			// After the first run ends, the loop switches to a second run with key 94 and a first
			// length of 7; the secondPart flag makes the loop stop when that run ends.
			packed = "";
			packedLength = packed.length();
			segmentLength = 7;
			pos = -1;
			key = 94;
			secondPart = true;
		}
		strings = table;
		// samplePoints is filled after the table because static initialisation runs in textual
		// order inside this block.
		samplePoints = samplePoints();
	}

	/**
	 * Each character is XORed with key ^ mask, where mask cycles through seven fixed values by
	 * position (position 7 reuses the first value); the result is interned.
	 */
	private static String decode(String segment, int key) {
		char[] chars = segment.toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 51;
					break;
				case 1:
					mask = 50;
					break;
				case 2:
					mask = 59;
					break;
				case 3:
					mask = 48;
					break;
				case 4:
					mask = 33;
					break;
				case 5:
					mask = 23;
					break;
				default:
					mask = 101;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	public ArrayList<CacheChunk> getPendingChunks() {
		return pendingChunks;
	}

	public Queue<CacheChunk> getChunkQueue() {
		return chunkQueue;
	}

	/**
	 * Null until execute has created the pipeline.
	 */
	public Queue<CacheChunk> getWorkQueue() {
		return pipeline != null ? pipeline.getWorkQueue() : null;
	}

	private IndexStrategy getStrategy() {
		return getConfig().mode;
	}

	private CacheTimer<CacheChunk> pipeline;

	public CacheTimer getPipeline() {
		return pipeline;
	}

	public long getStartTime() {
		return startTime;
	}

	public Octree getTree() {
		return tree;
	}

	/**
	 * Stored as a fraction from the pipeline; returned as a percentage, so 0.42 reads as 42.
	 */
	public float getProgress() {
		return progress * 100;
	}

	/**
	 * Same scaling as getProgress: the stored ratio times 100.
	 */
	public float getCompletedRatio() {
		return completedRatio * 100;
	}

	public JobBuilder<Octree> getSession() {
		return session;
	}

	public ScanSettings getConfig() {
		// Null when no session is set; most methods here dereference the result without checking.
		return session == null ? null : session.config;
	}

	public int getPermits() {
		return permits;
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * Grows or shrinks the chunk pool by {@code delta}; a {@code multiplier} of
	 * zero shrinks, anything else grows.
	 */
	public void adjustPermits(int delta, int multiplier) {
		for (int i = 0; i < delta; i++) {
			if (multiplier == 0) {
				dropChunk(pendingChunks);
			} else {
				addChunk(pendingChunks, getConfig().currentGroup);
			}
		}
		if (multiplier == 0) {
			permits -= delta;
			return;
		}
		permits += delta;
	}

	/**
	 * Registers the path in the node cache and returns the int that the cache's lookup then
	 * reports for it.
	 */
	int registerPath(String path) {
		pathRegistry.register(path);
		return pathRegistry.lookup(path);
	}

	public PointCloudIndexer(JobBuilder<Octree> builder) {
		this.session = builder;
		pathRegistry = new NodeCache(this.session.config, false);
	}

	public PointCloudIndexer(@NonNull ScanSettings config) {
		this.session = new JobBuilder<>(Octree.class, null, config);
		pathRegistry = new NodeCache(config, false);
	}

	/**
	 * Returns a used chunk to the pool after reset; once the pool holds maxSize entries the chunk
	 * is not added, which lets the pool shrink when permits drop.
	 */
	public static void offerChunk(List<CacheChunk> pool, int maxSize, CacheChunk chunk) {
		synchronized (pool) {
			if (pool == null) {
				return;
			}
			if (pool.size() >= maxSize) {
				return;
			}
			chunk.reset();
			pool.add(chunk);
		}
	}

	/**
	 * Takes from index 0, so chunks leave in the order they were added.
	 */
	public static CacheChunk pollChunk(List<CacheChunk> pool) {
		synchronized (pool) {
			if (pool == null || pool.isEmpty())
				return null;
			return pool.remove(0);
		}
	}

	/**
	 * Allocates a direct buffer for 100000 points of the layout; for a 20-byte point that is
	 * 2,000,000 bytes outside the heap.
	 */
	public static void addChunk(List<CacheChunk> pool, PointFormat layout) {
		synchronized (pool) {
			if (pool == null)
				return;
			pool.add(new CacheChunk("",
					ByteBuffer.allocateDirect(100000 * layout.bytesPerPoint()),
					100000));
		}
	}

	/**
	 * Removes the oldest buffer from the pool; the buffer is not reset or reused.
	 */
	public static void dropChunk(List<CacheChunk> pool) {
		synchronized (pool) {
			if (pool == null || pool.isEmpty())
				return;
			CacheChunk removed = pool.remove(0);
			removed = null;
		}
	}

	/**
	 * Both inputs are already-completed futures, so thenCombineAsync simply runs execute on the
	 * default async pool; the future completes with the Exception value execute returns rather
	 * than failing.
	 */
	public CompletableFuture<Exception> runAsync(ProgressListener2 listener, Consumer<String> logCallback) {
		CompletableFuture<ProgressListener2> task1 = CompletableFuture.completedFuture(listener);
		CompletableFuture<Consumer<String>> task2 = CompletableFuture.completedFuture(logCallback);
		return task1.thenCombineAsync(task2, this::execute);
	}

	/**
	 * Errors are returned as values, not thrown; a null listener or log callback is replaced by a
	 * default and the call restarts.
	 */
	public Exception execute(ProgressListener2 listener, Consumer<String> logCallback) {
		if (listener == null) {
			return execute(new ProgressLogger(), logCallback);
		}
		if (logCallback == null) {
			return execute(listener, System.out::println);
		}
		// Routes the settings' logging to the same callback before anything else is logged.
		getConfig().logConsumer = logCallback;
		this.session.setTimestamp(getConfig().startedAt.getTime());
		long wallClockStart = System.currentTimeMillis();
		logCallback.accept(strings[9]);
		logCallback.accept(strings[28]);
		this.startTime = System.currentTimeMillis();
		// prepareScan must run before the executors are used below, because it creates them on
		// first call.
		List<PointSource> sources = prepareScan();
		if (CollectionUtils.isEmpty(sources)) {
			return new IllegalArgumentException(strings[47]);
		}
		this.totalSize = this.scanResult.totalPoints;
		pointCount = totalSize;
		String strategyName = getStrategy().name();
		logCallback.accept(strings[17] + strategyName);
		long initialCount = pointCount;
		logCallback.accept(strings[49] + initialCount);
		int totalChunks = sources.size();
		logCallback.accept(strings[77] + totalChunks);
		final AtomicBoolean ab = new AtomicBoolean(false);
		this.session.begin();
		long maxMemory = Runtime.getRuntime().maxMemory();
		// Resets permits to the default and preallocates that many chunk buffers; an allocation
		// failure, such as running out of direct memory, ends the run here.
		this.permits = 500;
		try {
			for (int i = 0; i < this.permits; i++) {
				this.pendingChunks
						.add(new CacheChunk("",
								ByteBuffer.allocateDirect(100000
										* getConfig().currentGroup.bytesPerPoint()),
								100000));
			}
		} catch (Exception e) {
			running = false;
			Log2.logger.debug(Log2.stackTrace(e));
			logCallback.accept(strings[3] + e.getMessage());
			return e;
		}
		this.running = true;
		logCallback.accept(strings[41]);
		PointIndex rootBox;
		// Chooses the root bounds: multi-source runs always compute them from the sources;
		// otherwise valid configured bounds win, else they are computed. All three branches feed
		// the same createIndex sizing.
		if (this.getStrategy().equals(IndexStrategy.MULTI_SOURCE)) {
			PointIndex box = Box2
					.from(getStrategy().computeBounds(sources, getConfig()));
			rootBox = PointCloudIndexer.this.createIndex(box.getCenter(),
					box.getLongestSide(), getConfig().sampleCount,
					getConfig().minDistance);
		}
		else if (PointIndex.isValid(session.config.bounds)) {
			PointIndex box = Box2.from(session.config.bounds);
			rootBox = PointCloudIndexer.this.createIndex(box.getCenter(),
					box.getLongestSide(), getConfig().sampleCount,
					getConfig().minDistance);
		}
		else {
			PointIndex box = Box2.from(getStrategy().computeBounds(sources, getConfig()));
			rootBox = PointCloudIndexer.this.createIndex(box.getCenter(),
					box.getLongestSide(), getConfig().sampleCount,
					getConfig().minDistance);
		}
		logCallback.accept(strings[86] + rootBox);
		session.bounds = rootBox;

		// Writes the root box and metadata to the output file on the executor, in parallel with
		// tree building; a failure there only clears running and logs.
		executor.submit(() -> {
			try {
				MetaInfo meta = new MetaInfo();
				meta.put(strings[65],
						getConfig().cachePath.getFileName());
				IndexWriter.write(rootBox, new FileOutputStream(session.getOutputFile()),
						getConfig().sampleCount, StorageMode.FLAT,
						getConfig(), meta);
				pathRegistry.load(getConfig().outputPath);
				int fileCount = pathRegistry.size();
				logCallback.accept(strings[25] + fileCount
						+ strings[37]);
			} catch (IOException e) {
				running = false;
				Log2.logger.error(strings[48]);
				Log2.logger.error(Log2.stackTrace(e));
				logCallback.accept(strings[0]);
			}
		});
		logCallback.accept("");
		logCallback.accept(strings[82]);
		try {
			this.tree = new Octree(rootBox, getConfig());
		} catch (Throwable e) {
			Log2.logger.debug(Log2.stackTrace(e));
			logCallback.accept(strings[3] + e.getMessage());
			this.running = false;
			return new Exception(e);
		}
		// Counted down once by the scan future's last stage and once by processQueue's finally
		// block.
		final CountDownLatch latch = new CountDownLatch(2);

		OctreeNode root = (OctreeNode) tree.getRoot();
		try {
			if (root instanceof OctreeNode) {
				// The pipeline gets the free pool and chunkQueue, so it shares buffers with
				// processQueue.
				pipeline = new CacheTimer(indexExecutor, 100000,
						chunkQueue, pendingChunks, getConfig(), root);
				pipeline.attach(listener, logCallback);
				// Progress reporter
				new Thread(() -> {
					Exception error = null;
					// Loops without sleeping while the pipeline has no update, and sleeps 1 s
					// after each report; it stops when running clears or when the pipeline reports
					// done, taking its error.
					while (error == null && isRunning()) {
						if (!pipeline.hasUpdate()) {
							continue;
						}
						System.out.printf(strings[42]);
						this.progress = pipeline.getProgress();
						pointCount = pipeline.getPointCount();
						// Completed ratio is bytes written or spilled over the expected total
						// bytes; e.g. 3,000,000 bytes of a 1,000,000-point, 20-byte layout gives
						// 0.15.
						completedRatio = (float) (bytesWritten
								+ bytesSpilled)
								/ (pointCount
										* getConfig().currentGroup
												.bytesPerPoint());
						listener.accept(progress, completedRatio);
						int inBatches = pendingChunks.size();
						int inQueue = pipeline.getWorkQueue().size();
						int inchunkQueue = chunkQueue.size();
						String elapsed = DateFormats.durationSince(startTime);
						logCallback.accept(strings[16] + inBatches
								+ strings[75] + inQueue
								+ strings[53] + inchunkQueue
								+ strings[46] + elapsed + "\r");
						System.out.printf(
								String.format(
										strings[56],
										progress * 100,
										completedRatio * 100)
										+ strings[6]);
						try {
							if (pipeline.isDone()) {
								error = pipeline.getError();
								continue;
							}
							Thread.sleep(1000L);
						} catch (InterruptedException ex) {
							error = ex;
						}
					}
					if (error != null) {
						String message = error.getMessage();
						logCallback.accept(strings[3] + message);
					}
				}).start();
				// Free-memory watcher that toggles the pipeline's low-memory flag
				new Thread(() -> {
					long lastFree = 0;
					boolean vacuumRunning = true;
					// Checks running and pipeline completion at the top, so one more memory check
					// runs after the run ends.
					while (vacuumRunning) {
						vacuumRunning = isRunning() && !pipeline.isDone();
						Runtime runtime = Runtime.getRuntime();
						// Free heap plus heap not yet allocated up to the maximum, i.e. how much
						// more the JVM can use.
						long totalFree = runtime.freeMemory() + maxMemory
								- runtime.totalMemory();
						String elapsed = DateFormats.elapsedSince(getStartTime());
						// Hysteresis: the flag is set below 5 % of max memory and cleared only
						// above 30 %; with a 4 GiB max that is about 205 MiB and 1.2 GiB, which
						// keeps it from flapping.
						if (totalFree < (maxMemory * 0.05)
								&& !pipeline.lowMemory) {
							String message = String.format(
									strings[83], totalFree);
							Log2.logger.debug(message + elapsed);
							appendToLog(
									getConfig().outputPath
											.toString(),
									strings[44],
									message + elapsed + "\n");
							logCallback.accept(strings[12] + message);
							pipeline.lowMemory = true;
						}
						if (pipeline.lowMemory
								&& totalFree > (maxMemory * 0.3)) {
							String message = String.format(
									strings[62], totalFree);
							appendToLog(getConfig().outputPath.toString(),
									strings[60],
									message + elapsed + "\n");
							Log2.logger.debug(message + elapsed + "\n");
							logCallback.accept(strings[74] + message);
							pipeline.lowMemory = false;
						}
					}
				}).start();
				// The scan future resolves to true on success and false on failure; the last stage
				// runs either way and sets ab, which tells processQueue no more chunks are coming,
				// then releases one latch count.
				Future<Boolean> scanFuture = pipeline.start(
						new ArrayDeque<>(sources), pointCount, permits,
						workerCount)
						.thenApplyAsync(v -> {
							Log2.logger.info(strings[27]);
							return true;
						})
						.exceptionally(ex -> {
							Log2.logger.error(strings[59]);
							Log2.logger.error(Log2.stackTrace(ex));
							Log2.logger.error(strings[31]);
							String stackTrace = Log2.stackTrace(ex);
							logCallback.accept(strings[57] + stackTrace);
							return false;
						})
						.thenApplyAsync(success -> {
							ab.set(true);
							latch.countDown();
							return success;
						});
				Consumer<Long> progressCallback = (Long processedBytes) -> {
					float ratio = (float) processedBytes / (pointCount
							* getConfig().currentGroup.bytesPerPoint());
				};
				// processQueue runs on the executor and returns its own success flag.
				final Future<Boolean> spillFuture = executor
						.submit(() -> processQueue(latch, chunkQueue,
								pendingChunks, this, ab, getConfig(),
								session, listener, logCallback));

				// Waits for both the scan and the queue drain before reading the futures, so the
				// get calls below do not block further.
				latch.await();
				final boolean scanOk = scanFuture.get();
				final boolean spillOk = spillFuture.get();
				if (!scanOk) {
					String msg = strings[50];
					Log2.logger.error(msg);
					logCallback.accept(strings[3] + msg);
				}
				if (!spillOk) {
					String msg = strings[51];
					Log2.logger.error(msg);
					logCallback.accept(strings[3] + msg);
				}
			}
			else {
				String msg = strings[73];
				Log2.logger.error(msg);
				logCallback.accept(strings[3] + msg);
				running = false;
				return new IllegalArgumentException(msg);
			}
		} catch (InterruptedException e) {
			running = false;
			Log2.logger.error(strings[30]);
			Thread.currentThread().interrupt();
			return e;
		} catch (ExecutionException e) {
			running = false;
			Log2.logger.error(strings[35]);
			Log2.logger.error(Log2.stackTrace(e));
			return e;
		} catch (Throwable e) {
			running = false;
			Log2.logger.error(strings[36]);
			Log2.logger.error(Log2.stackTrace(e));
			return new Exception(e);
		}
		// Final statistics are recomputed here since the progress thread may have stopped before
		// the last update.
		progress = pipeline.getProgress();
		completedRatio = (float) (bytesWritten + bytesSpilled) / (pointCount * getConfig().currentGroup.bytesPerPoint());
		System.out.println(strings[76]);
		Log2.logger.debug(String.format(strings[94], (System.currentTimeMillis() - wallClockStart) / 1000d));
		logCallback.accept(String.format(strings[7], (System.currentTimeMillis() - wallClockStart) / 1000d));
		Log2.logger.debug(String.format(strings[64], pointCount));
		logCallback.accept(String.format(strings[96], pointCount));
		// Runs only after both futures are done, then the session is finished and cleaned up in
		// that order.
		dumpTree(tree, session.getOutputFile());
		session.finish();
		session.cleanup();
		running = false;
		String elapsed = DateFormats.elapsedSince(startTime);
		Log2.logger.info(strings[10] + elapsed);
		System.out.println(strings[33]);
		System.out.println(strings[20]);
		return this.pipeline.getError();
	}

	/**
	 * The box side is minDistance * sampleCount scaled by the next power of two that covers the
	 * longest side; e.g. longest 100, sampleCount 200, minDistance 0.003 gives exponent 8 and a
	 * side of 153.6, so the half size is 76.8.
	 */
	private PointIndex createIndex(Vector33 bCen, double longestLine,
			int sampleCount, double minDistance) {
		double halfBoxSize = minDistance * sampleCount
				* Math.pow(2, getLogResult(longestLine, sampleCount, minDistance));
		PointIndex root = new PointIndex();
		root.setCenter(bCen);
		root.setHalfSize(halfBoxSize / 2f);
		return root;
	}

	/**
	 * Returns ceil(log2(baseR / sampleCount / minDistance)); for 100 / 200 / 0.003 ≈ 166.7 that is
	 * ceil(7.38) = 8.
	 */
	private static int getLogResult(double baseR, int sampleCount,
			double minDistance) {
		return (int) Math
				.ceil(Math.log(baseR / (sampleCount) / minDistance) / Math.log(2));
	}

	/**
	 * Opens the target for append and walks the tree breadth first; any failure, including a node
	 * that is not a LeafNode, is logged rather than thrown.
	 */
	private void dumpTree(Octree tree, File target) {
		try {
			java.io.PrintWriter debugOut = null;
			try {
				debugOut = new PrintWriter(
						new BufferedOutputStream(new FileOutputStream(target, true)));
				tree.getRoot().traverse(TraversalOrder.BREADTH_FIRST, node -> {
					LeafNode lp = (LeafNode) node;
					lp.getName();
					long px = lp.getPointCount();
					return true;
				});
			} finally {
				if (debugOut != null)
					debugOut.close();
			}
		} catch (IOException e) {
			Log2.logger.error(strings[92]);
			Log2.logger.error(Log2.stackTrace(e));
		} catch (Throwable t) {
			Log2.logger.error(strings[80]);
			Log2.logger.error(Log2.stackTrace(t));
		}
	}

	/**
	 * Three fixed points followed by the pairs (i, i + 2) for i = 5, 7, …, 49, which is 23 pairs
	 * and 26 points in all.
	 */
	private static List<Point2f> samplePoints() {
		List<Point2f> pts = new ArrayList<>();
		pts.add(new Point2f(1f, 3f));
		pts.add(new Point2f(0, 1f));
		pts.add(new Point2f(3f, 5f));
		float i = 5f;
		float srcWidth = 50;
		int step = 2;
		for (; i < srcWidth; i += step) {
			Point2f rangeX = new Point2f(i, i + step);
			pts.add(rangeX);
		}
		return pts;
	}

	/**
	 * Synchronized so the scan and executor setup happen once even if called from several threads;
	 * later calls reuse the cached ScanResult.
	 */
	private synchronized List<PointSource> prepareScan() {
		if (scanResult == null) {
			scanResult = scan();
		}
		ScanResult result = scanResult;
		List<PointSource> sources = result.sources;
		if (this.indexExecutor == null) {
			Path sourceRoot = result.root;
			Path outputRoot = getConfig().outputPath.getRoot();
			this.indexExecutor = ExecutorFactory.forPath(sourceRoot);
			this.executor = ExecutorFactory.forPath(outputRoot);
			this.copyExecutor = ExecutorFactory.forPath(sourceRoot);
			this.singleExecutor = Executors.newSingleThreadExecutor();
			// Workers are the cores left after the reserved threads plus one, at least 1 and at
			// most config.threads; e.g. 8 cores, 2 reserved leaves 5, and threads = 4 caps it at
			// 4.
			int workerSet = ExecutorFactory.reservedThreads() + 1;
			int cores = Runtime.getRuntime().availableProcessors();
			int free = cores - workerSet;
			if (free < 1) {
				Log2.logger.warn(strings[26]);
				free = 1;
			}
			if (free > getConfig().threads) {
				Log2.logger.warn(String.format(
						strings[58],
						free, workerSet, getConfig().threads,
						workerSet));
				free = getConfig().threads;
			}
			this.workerCount = free;
		}
		return sources;
	}

	/**
	 * Appends text to a file named path + name + a fixed suffix, creating it if needed; any
	 * failure is only logged at debug level.
	 */
	public static void appendToLog(String path, String upperThreshold,
			String upperDumpPath) {
		try {
			BufferedWriter outputWriter = new BufferedWriter(
					new FileWriter(
							path + "" + upperThreshold + strings[13], true));
			outputWriter.append(upperDumpPath);
			outputWriter.close();
		} catch (Exception e) {
			Log2.logger.debug(Log2.stackTrace(e));
		}
	}

	/**
	 * Drains the chunk queue into the node cache until the scan is done,
	 * evicting the smallest cache entries whenever the cache grows past
	 * {@link #maxCacheBytes}.
	 */
	private static boolean processQueue(final CountDownLatch gate,
			Queue<CacheChunk> queue, ArrayList<CacheChunk> pendingChunks,
			PointCloudIndexer owner, AtomicBoolean isDone, ScanSettings config,
			final JobBuilder<Octree> session, final ProgressListener2 listener,
			final Consumer<String> logCallback) {
		try {
			Map<OctreeNode, CacheEntry> map = new HashMap<>();
			String outputPath = config.outputPath.toString();
			long batchStart = System.currentTimeMillis();
			long pointsWritten = 0L;
			int batchChunks = 0;
			long totalWriteTime = 0L;
			long totalCopyTime = 0L;
			byte[] pointBuffer = new byte[100000
					* config.currentGroup.bytesPerPoint()];
			while (true) {
				// Finishes only when the scan has signalled completion and the queue is empty, so
				// chunks queued late are still drained before the final flush.
				if (isDone.get() && queue.isEmpty()) {
					flushCache(queue, config, session, logCallback, map);
					return true;
				}
				try {
					long pollStart = System.nanoTime();
					CacheChunk chunk = queue.poll();
					// An empty queue makes the loop spin without sleeping until a chunk arrives or
					// the scan ends.
					if (chunk == null) {
						continue;
					}
					if (chunk.started) {
						String s = chunk.name;
						String acceptedMsg = strings[43] + s;
						appendToLog(outputPath, strings[95],
								acceptedMsg + "\n");
						Log2.logger.debug(acceptedMsg + "\n");
						logCallback.accept(acceptedMsg);
						listener.chunkStarted(chunk.name);
					}
					totalWriteTime += (System.nanoTime() - pollStart);
					long copyStart = System.nanoTime();
					// Copies the chunk's points into the per-node cache map using the shared
					// scratch buffer sized for one full chunk.
					int written = chunk.flushTo(map, pointBuffer);
					if (written + chunk.spilledCount() != chunk.totalCount()) {
						System.out.println();
					}
					totalCopyTime += (System.nanoTime() - copyStart);
					pointsWritten += written;
					batchChunks++;
					bytesSpilled += chunk.spilledCount();
					CacheChunk cacheChunk = chunk;
					totalBytes += cacheChunk.totalCount();
					if (cacheChunk.finished) {
						String spilledMsg = strings[84]
								+ cacheChunk.name;
						appendToLog(outputPath,
								strings[79],
								spilledMsg + "\n");
						Log2.logger.debug(
								strings[1] + cacheChunk.name
										+ "\n");
						logCallback.accept(strings[1]
								+ cacheChunk.name);
					}
					// The buffer goes back to the free pool capped at the current permits, so
					// adjustPermits can shrink the pool.
					offerChunk(pendingChunks, owner.getPermits(), chunk);
					long now = System.currentTimeMillis();
					// Keeps batching while more chunks wait and the 10 s window is open; otherwise
					// it resets the batch counters and checks the cache size.
					if (!queue.isEmpty()
							&& (now <= batchStart + batchTimeoutMillis)) {
						continue;
					}
					double elapsed = (now - batchStart) / 1000d;
					int megabytes = (int) (pointsWritten / 1048576L);
					batchChunks = 0;
					pointsWritten = 0L;
					batchStart = now;
					List<CacheEntry> sorted = map.values().stream()
							.collect(Collectors.toList());
					// Entries are taken from the front of the sorted order; e.g. a 12 MiB cache
					// with 1 MiB entries evicts two to get to 10 MiB or less.
					Collections.sort(sorted);
					Deque<CacheEntry> batch = new ArrayDeque<>(sorted);
					long cacheSize = sorted.stream()
							.mapToLong(CacheEntry::size).sum();
					int sortedOrder = 0;
					long written$ = 0L;
					while (cacheSize > maxCacheBytes) {
						CacheEntry e = batch.remove();
						int size = e.size();
						pointsWritten += size;
						bytesWritten += size;
						cacheSize -= size;
						// Evicted entries are released through allocateNode and removed from the
						// map, so they are not written again by flushCache.
						CacheChunk.allocateNode(
								e.getNode(), null, e);
						map.remove(e.getNode(), e);
						sortedOrder++;
						written$ += size;
					}
				} catch (IOException e) {
					Log2.logger.error(strings[23]);
					Log2.logger.error(Log2.stackTrace(e));
				} catch (Exception e) {
					Log2.logger.error(strings[19]);
					Log2.logger.error(Log2.stackTrace(e));
				}
			}
		} catch (Throwable e) {
			Log2.logger.error(strings[22]);
			Log2.logger.error(Log2.stackTrace(e));
			return false;
		} finally {
			// Counts down even on failure, so execute's latch await cannot hang on this task.
			gate.countDown();
		}
	}

	/**
	 * Writes every entry still in the cache to the data file, then logs timing, total bytes
	 * written, a twentieth of that total and the work queue size.
	 */
	private static void flushCache(Queue<CacheChunk> workQueue,
			ScanSettings config, JobBuilder<Octree> session,
			Consumer<String> logCallback, Map<OctreeNode, CacheEntry> cache)
			throws IOException, FileNotFoundException {
		long giStart = System.currentTimeMillis();
		List<CacheEntry> fileChunks = cache.values()
				.stream()
				.collect(Collectors.toList());
		long totalSizeInBytes = fileChunks.stream()
				.mapToLong(CacheEntry::size).sum();
		Log2.logger.debug(String.format(strings[45], totalSizeInBytes,
				fileChunks.size()));
		writeDataFile(config, session, fileChunks);
		Duration giDuration = Duration.ofMillis(System.currentTimeMillis()
				- giStart);
		Log2.logger.debug(String.format(strings[68], giDuration.toString()));
		logCallback.accept(String.format(strings[14],
				giDuration.toString()));
		Log2.logger.debug(String.format(strings[87], bytesWritten));
		logCallback.accept(String.format(strings[11], bytesWritten));
		Log2.logger.debug(String.format(strings[66], bytesWritten / 20));
		logCallback.accept(String.format(strings[61], bytesWritten / 20));
		Log2.logger.debug(String.format(strings[5], workQueue.size()));
		logCallback.accept(String.format(strings[91], workQueue.size()));
	}

	/**
	 * Writes a text index line per node (name, offset, size) and the node bytes to a separate data
	 * file; offsets advance by each written entry's size.
	 */
	private static void writeIndexFiles(ScanSettings config,
			List<CacheEntry> batch) throws IOException, FileNotFoundException {
		File outputFile = config.outputPath.resolve(strings[67]).toFile();
		File outputDataFile = config.outputPath.resolve(strings[32]).toFile();
		FileUtil.prepare(outputDataFile);
		FileUtil.prepare(outputFile);
		try (PrintWriter indexOut = new PrintWriter(
				new BufferedOutputStream(new FileOutputStream(outputFile)))) {
			try (BufferedOutputStream dataOut = new BufferedOutputStream(
					new FileOutputStream(outputDataFile))) {
				long dataOffset = 0L;
				for (CacheEntry e : batch) {
					int size = e.size();
					bytesWritten += size;
					OctreeNode node = e.getNode();
					long cp = node.getPointCount();
					// Nodes already on disk or above the limit are released instead of written
					if (node.getFile().exists() || cp > config.iterationLimit) {
						CacheChunk.allocateNode(node, null, e);
						continue;
					}
					indexOut.printf(strings[70],
							node.getName(), dataOffset, size);
					e.writeTo(dataOut);
					dataOffset += size;
				}
				dataOut.flush();
			}
		}
	}

	private static void writeDataFile(ScanSettings config,
			JobBuilder<Octree> session, List<CacheEntry> dataChunks)
			throws IOException, FileNotFoundException {
		// The data file's name comes from the current point layout's file type.
		File outputfile = config.outputPath
				.resolve(config.currentGroup.getFileType().getFileName()).toFile();
		FileUtil.prepare(outputfile);
		Log2.logger.info(strings[69] + outputfile);
		long written;
		try (DataOutputStream chunkOut = new DataOutputStream(new FileOutputStream(outputfile))) {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			session.layout = JobBuilder.DEFAULT_LAYOUT;
			// Header records go into bout first, so the session knows entry count and data size
			// before any data is written.
			SerializeResult result = serializeChunks(dataChunks, config.iterationLimit, bout);
			long dataLength = result.length;
			session.entryCount = (int) result.count;
			session.headerBuffer = bout;
			session.dataSize = dataLength;
			// The writer repeats serializeChunks' skip rule so the data written lines up with the
			// header's offsets; an IOException stops writing and the bytes so far are returned.
			session.dataWriter = () -> {
				long total = 0L;
				try {
					for (CacheEntry e : dataChunks) {
						int size = e.size();
						OctreeNode node = e.getNode();
						long cp = node.getPointCount();
						if (!node.getFile().exists() && cp <= config.iterationLimit) {
							e.writeTo(chunkOut);
							total += size;
						}
					}
				} catch (IOException e) {
					Log2.logger.debug(Log2.stackTrace(e));
				}
				return total;
			};
			session.prepare();
			written = session.writeData(chunkOut, progress -> {
			});
			Log2.logger.info(strings[39] + written + strings[63]);
		}
		long next = outputfile.length();
		// A matching file length means the write is complete; otherwise one of two errors is
		// logged, chosen by whether the file exceeds the memory limit.
		if (written == next) {
			return;
		}
		if (next > session.config.memoryLimit) {
			Log2.logger.error(strings[90] + written
					+ strings[15] + next + strings[78]);
			return;
		}
		Log2.logger.error(strings[88] + written
				+ strings[40] + next + strings[21]);
	}

	/**
	 * Each kept entry gets a 16-byte header record: node id (long), offset (int) and size (int);
	 * e.g. sizes 100 and 50 give offsets 0 and 100, length 150 and count 2.
	 */
	private static SerializeResult serializeChunks(List<CacheEntry> dataChunks,
			long iterationLimit, ByteArrayOutputStream footerBuffer)
			throws IOException {
		DataOutputStream headerOut = new DataOutputStream(footerBuffer);
		int fi = 0;
		long written = 0L;
		for (CacheEntry e : dataChunks) {
			int size = e.size();
			bytesWritten += size;
			OctreeNode node = e.getNode();
			long cp = node.getPointCount();
			if (node.getFile().exists() || cp > iterationLimit) {
				CacheChunk.allocateNode(node, null, e);
				continue;
			}
			headerOut.writeLong(node.getId());
			// The running offset is cast to int, so it wraps once the total passes
			// Integer.MAX_VALUE.
			headerOut.writeInt((int) written);
			headerOut.writeInt(size);
			written += size;
			fi++;
		}
		return new SerializeResult(written, fi);
	}

	/**
	 * Runs scan on the default async pool.
	 */
	public CompletableFuture<ScanResult> scanAsync() {
		return CompletableFuture.supplyAsync(this::scan);
	}

	private ScanResult scan() {
		final IndexStrategy strategy = getStrategy();
		List<PointSource> sources = strategy.listSources(this, getConfig());
		// An empty source list gives a result with no sources and no root; execute then returns an
		// error for the empty list.
		if (sources.isEmpty()) {
			return new ScanResult(null, null);
		}
		Path pathRoot;
		// The root path chooses which executor prepareScan creates for reading: the first entry's
		// file root for E57, the cache path's root for the other listed modes, null otherwise.
		switch (strategy) {
			case E57:
				pathRoot = getConfig().entries.get(0).getFile().toPath()
						.getRoot();
				break;
			case MULTI_SOURCE:
			case LOCATORS:
			case PTS:
				pathRoot = getConfig().cachePath.getRoot();
				break;
			default:
				pathRoot = null;
		}
		return new ScanResult(sources, pathRoot);
	}

	public static void main(String[] args) {
		double start = System.currentTimeMillis();
		Bootstrap.instance.init();
		InputStreamReader inputStream = new InputStreamReader(System.in);
		BufferedReader reader = new BufferedReader(inputStream);
		Path cachePath = null;
		// Repeats until the entered path exists; an invalid path string prints a message and asks
		// again.
		while (cachePath == null) {
			String line = "";
			System.out.println(strings[55]);
			try {
				line = reader.readLine();
				cachePath = Paths.get(line);
				if (!cachePath.toFile().exists()) {
					System.out.println(strings[81]);
					cachePath = null;
				}
			} catch (InvalidPathException e) {
				System.out.println(strings[8]);
				cachePath = null;
			} catch (IOException e) {
				Log2.logger.debug(Log2.stackTrace(e));
			}
		}
		Path outputPath = null;
		while (outputPath == null) {
			String line = "";
			System.out.println(strings[85]);
			try {
				line = reader.readLine();
				outputPath = Paths.get(line);
				// An output path is accepted only if it does not exist yet or is an empty
				// directory.
				if (outputPath.toFile().exists()
						&& outputPath.toFile().listFiles().length > 0) {
					System.out.println(strings[2]);
					outputPath = null;
				}
			} catch (InvalidPathException e) {
				System.out.println(strings[18]);
				outputPath = null;
			} catch (IOException e) {
				Log2.logger.debug(Log2.stackTrace(e));
			}
		}
		ScanSettings config = new ScanSettings();
		config.entries = null;
		config.outputPath = outputPath;
		config.prefix = "";
		config.cachePath = cachePath;
		config.origin = new Point2d2(0.0, 0.0);
		config.setLevel(50);
		config.scale = 0.0;
		config.colorSpace = ScaleMode.SamplingMode;
		config.quality = FilterQuality.octreeFilterPointQuality;
		config.minDistance = 0.003f;
		config.maxDistance = 0.001f;
		config.octaves = 4;
		config.passes = 2;
		config.batchCount = 1;
		config.useCache = true;
		config.iterationLimit = 200;
		config.sampleCount = 200;
		config.enabled = true;
		// Leaves two cores for other work; prepareScan may cap the worker count lower still.
		config.threads = Runtime.getRuntime().availableProcessors() - 2;
		config.filter = (r) -> r.getIndex() != -1;
		config.mode = IndexStrategy.LOCATORS;
		config.setGroupSource(PointLayouts.buildLayout(true, 0, false, 4));
		config.startedAt = new Date();
		// Command-line options are applied after the defaults, so they override them.
		parseArgs(config, args);
		PointCloudIndexer indexer = new PointCloudIndexer(config);
		ProgressListener2 listener = new ProgressLogger();
		Runnable delayedRunnable = () -> {
		};
		ScheduledFuture<?> delayedFuture = Executors
				.newSingleThreadScheduledExecutor()
				.scheduleAtFixedRate(delayedRunnable, 10000, 100, TimeUnit.MILLISECONDS);
		CountDownLatch lock = new CountDownLatch(1);
		// The latch releases when the run finishes, whatever Exception value it returns.
		indexer.runAsync(listener, System.out::println)
				.thenAccept((Exception ex) -> lock.countDown());
		try {
			lock.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		String timeSpent = DateFormats.elapsedSince(Log2.startTime);
		delayedFuture.cancel(false);
		System.out.println(strings[24]);
		Log2.logger.info(strings[4] + timeSpent);
		System.out.printf(strings[72]);
		// Waits for one more character on standard input before exiting the process.
		try {
			reader.read();
		} catch (IOException e) {
			Log2.logger.error(Log2.stackTrace(e));
		}
		System.exit(0);
	}

	/**
	 * Value options consume the next argument; when a value does not parse, a message is printed
	 * and the value is still skipped. The last two options take no value and invert their flag.
	 */
	private static void parseArgs(ScanSettings config, String[] args) {
		for (int i = 0; i < args.length; i++) {
			String arg = args[i];
			if (arg.equals(strings[89])) {
				try {
					config.setLevel(
							Integer.parseInt(args[++i]));
				} catch (NumberFormatException e) {
					System.out.println(
							strings[29] + args[i]);
				}
			} else if (arg.equals(strings[54])) {
				try {
					config.sampleCount = (Integer.parseInt(
							args[++i]));
				} catch (NumberFormatException e) {
					System.out.println(
							strings[34] + args[i]);
				}
			} else if (arg.equals(strings[93])) {
				try {
					config.minDistance = Float.parseFloat(
							args[++i]);
				} catch (NumberFormatException e) {
					System.out.println(
							strings[52] + args[i]);
				}
			} else if (arg.equals(strings[38])) {
				config.enabled = (!config.enabled);
			} else if (arg.equals(strings[71])) {
				config.useCache = (!config.useCache);
			}
		}
	}
}
