/*
 * Builds a spatial index from source entries by streaming fixed-size chunks from a scanner to a
 * writer. runIndex prepares the entries and executors, fills a pool of direct-buffer chunks, sizes
 * a cubic builder from the bounds and starts a Scanner2 that fills chunks and queues them in
 * pendingChunks. processQueue drains that queue, distributes each chunk into per-node entries,
 * returns the chunk to the pool and flushes entries once their buffered total passes a byte cap.
 * At the end, reportSummary writes whatever remains through writeData. A two-count latch joins the
 * scan future and the writer, while progress and memory threads poll shared fields for as long as
 * running is true.
 */
package unnamed;

import annotations.NonNull;

import geometry.Point32;
import geometry.Range;

import image.ColorMode;
import image.ColorSampler;
import image.env.Environment;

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
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.jogamp.vecmath.Point2f;

public class Indexer {

	/**
	 * Filled once by the static block with three fixed points, then the pairs (a, a + 2) for a =
	 * 5, 7, … 49, which gives 26 points in all.
	 */
	private static final List<Point2f> seedPoints;

	/**
	 * 10 MiB, that is 10,485,760 bytes; once the buffered entry sizes sum above this, processQueue
	 * flushes entries until the sum is at or below it.
	 */
	private static final int						MAX_BATCH_BYTES = 10 * 1024 * 1024;

	/**
	 * Read by processQueue as milliseconds: while chunks are still pending, a flush check runs
	 * only after 10,000 ms have passed since the last one.
	 */
	private static final int						LIMIT_ENTRIES	= 10_000;

	public static final long						REPORT_INTERVAL_MS = 3000L;

	/**
	 * Number of records per chunk; a chunk buffer takes this many times chunkSize.bytes(), e.g.
	 * 100,000 × 16 = 1,600,000 bytes for 16-byte records, and the writer's scratch buffer has the
	 * same size.
	 */
	static final int								CHUNK_CAPACITY	= 100_000;

	/**
	 * Starting pool size; runIndex resets limit to this before it allocates the pool, and recycle
	 * refuses to grow the pool past the current limit.
	 */
	public static final int							DEFAULT_LIMIT	= 500;

	private static final float						FILL_RATIO	   = 0.60f;

	private ExecutorService							rootExecutor;

	private ExecutorService							scanExecutor;

	private ExecutorService							pathExecutor;

	/**
	 * Pool of free chunks shared by the scanner and processQueue; the static helpers below lock on
	 * this list, so any other code that touches it should do the same.
	 */
	private ArrayList<Chunk>						chunks		   = new ArrayList<>();

	/**
	 * Filled chunks waiting for processQueue; a concurrent deque because scanner threads add to it
	 * while the writer polls it.
	 */
	private Queue<Chunk>							pendingChunks  = new ConcurrentLinkedDeque<>();

	private final Owner								owner;

	private boolean									stopped;

	private IndexInfo								info;

	private Scanner2								scanner;

	/**
	 * Worker count that prepareEntries derives from the core count and that runIndex passes to the
	 * scanner.
	 */
	private int										threadCount;

	/**
	 * These three counters are static and are only ever increased in this class, so a second run
	 * in the same JVM starts from the totals of the first.
	 */
	private static long								writtenBytes	= 0L; // Running total of bytes written

	private static long								processedBytes  = 0L; // Running total of processed bytes

	private static long								totalBytes	  = 0L;

	private ExecutorService							singleExecutor;

	protected Context<Tree>							context;

	private Tree									tree			= null;

	/**
	 * Returns the live pool, not a copy; callers that change it should lock on it as the helpers
	 * do.
	 */
	public ArrayList<Chunk> chunks() {
		return chunks;
	}

	public Queue<Chunk> pendingChunks() {
		return pendingChunks;
	}

	public Queue<Chunk> scannerQueue() {
		// Null until runIndex has created the scanner.
		return scanner != null ? scanner.queue() : null;
	}

	private ScanMode scanMode() {
		return config().scanMode;
	}

	private long									startTime;

	private String									label		 = "";

	private long									expectedCount;

	private long									pointCount;

	private float									progress		= 0;

	private float									fraction		= 0;

	private boolean									running		 = false;

	private int										limit		   = DEFAULT_LIMIT;

	static {
		
		seedPoints = new ArrayList<>();
		
		seedPoints.add(new Point2f(1.0f, 3.0f));
		seedPoints.add(new Point2f(0.0f, 1.0f));
		seedPoints.add(new Point2f(3.0f, 5.0f));
		
		for (float a = 5.0f; a < 50.0f; a += 2.0f) {
			seedPoints.add(new Point2f(a, a + 2.0f));
		}
	}

	public Scanner2 scanner() {
		return scanner;
	}

	public long startTime() {
		return startTime;
	}

	public Tree tree() {
		return tree;
	}

	/**
	 * Scales the stored value by 100, so a stored 0.42 reads as 42.
	 */
	public float progress() {
		return progress * 100;
	}

	public float fraction() {
		return fraction * 100;
	}

	public Context<Tree> context() {
		return context;
	}

	public IndexConfig config() {
		return context == null ? null : context.config;
	}

	public int limit() {
		return limit;
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * Direction 0 shrinks the pool and every other value grows it. For example, limit 500 with
	 * adjustLimit(20, 1) allocates 20 new buffers and sets limit to 520. When shrinking, limit
	 * drops by the full n even if fewer free chunks were there to remove.
	 */
	public void adjustLimit(int n, int direction) {
		for (int i = 0; i < n; i++)
			if (direction == 0) {
				discardFirst(chunks);
			} else {
				addChunk(chunks, config().chunkSize);
			}
		if (direction == 0) {
			this.limit -= n;
		} else {
			this.limit += n;
		}
	}

	/**
	 * The index is looked up after registering, so a path that was already registered returns its
	 * existing index.
	 */
	int registerPath(String path) {
		owner.register(path);
		return owner.indexOf(path);
	}

	public Indexer(final Context<Tree> context) {

		this.context = context;
		owner = new Owner(this.context.config, false);
	}

	/**
	 * Builds its own Context around the config, so config() works right after construction.
	 */
	public Indexer(@NonNull final IndexConfig config) {

		context = new Context<>(Tree.class, null, config);
		owner = new Owner(config, false);
	}

	/**
	 * Resets a chunk and puts it back in the pool, unless the pool already holds limit chunks; in
	 * that case the chunk is dropped, which is how a lowered limit lets the pool drain.
	 */
	public static void recycle(List<Chunk> chunks, int limit, Chunk chunkToReturn) {

		synchronized (chunks) {
			if (chunks == null || chunks.size() >= limit) {
				return;
			}
			chunkToReturn.reset();
			chunks.add(chunkToReturn);
		}
	}

	/**
	 * Takes from the head of the list and returns null when the pool is empty, so callers must
	 * handle having no free chunk.
	 */
	public static Chunk poll(List<Chunk> chunks) {

		synchronized (chunks) {
			if (chunks == null || chunks.isEmpty()) {
				return null;
			}
			return chunks.remove(0);
		}
	}

	public static void addChunk(List<Chunk> chunks, ChunkSize chunkSize) {

		synchronized (chunks) {
			if (chunks == null) {
				return;
			}
			// Direct buffers live outside the Java heap, so the pool's size counts against direct
			// memory rather than against the heap limit checked in runIndex.
			final var cb = ByteBuffer.allocateDirect(CHUNK_CAPACITY * chunkSize.bytes());
			chunks.add(new Chunk("", cb, CHUNK_CAPACITY));
		}
	}

	/**
	 * Only removes the head chunk from the list; its direct buffer is released when the garbage
	 * collector collects it.
	 */
	public static void discardFirst(List<Chunk> chunks) {

		synchronized (chunks) {
			if (chunks == null || chunks.isEmpty()) {
				return;
			}
			Chunk toReturn = null;
			toReturn = chunks.remove(0);
			toReturn = null;
		}
	}

	public CompletableFuture<Exception> indexAsync(final IndexProgress sf, final Consumer<String> logger) {

		// Combining two already-completed futures makes runIndex run asynchronously on the common
		// pool; the returned future completes with the exception runIndex returns, or null when
		// there is none.
		return CompletableFuture.completedFuture(sf).thenCombineAsync(CompletableFuture.completedFuture(logger), this::runIndex);
	}

	public Exception runIndex(final IndexProgress sf, final Consumer<String> logger) {

		// A null progress sink or null logger is replaced by a default, and the method calls
		// itself again, so the body below sees neither as null.
		if (sf == null) {
			return runIndex(new IndexProgress(), logger);
		}
		if (logger == null) {
			return runIndex(sf, System.out::println);
		}

		config().logger = logger;

		context.start(config().date.getTime());

		final long t0 = System.currentTimeMillis();

		logger.accept(strings[75]);

		logger.accept(strings[9]);

		startTime = System.currentTimeMillis();

		// Must come before info is read: prepareEntries sets info on first use and creates the
		// executors that the rest of this method submits to.
		final List<SourceEntry> entries = prepareEntries();

		// When there are no entries the method returns before any chunk is allocated or any thread
		// is started.
		if (StringUtils.isEmpty(entries)) {
			return new IllegalArgumentException(strings[59]);
		}

		expectedCount = info.pointCount;

		this.pointCount = expectedCount;

		final String modeName = scanMode().name();

		logger.accept(strings[27] + modeName);

		logger.accept(strings[88] + pointCount);

		final int entryCount = entries.size();

		logger.accept(strings[87] + entryCount);

		AtomicBoolean scanComplete = new AtomicBoolean(false);

		context.prepare();

		final long maxMemory = Runtime.getRuntime().maxMemory();

		// The pool is filled up to limit here, e.g. 500 chunks of 1,600,000 bytes is 800,000,000
		// bytes of direct memory. If allocation throws, the exception is returned with running
		// false, and chunks already added stay in the pool.
		limit = DEFAULT_LIMIT;

		try {
			for (int i = 0; i < limit; i++)
				chunks.add(new Chunk("", ByteBuffer.allocateDirect(CHUNK_CAPACITY * config().chunkSize.bytes()), CHUNK_CAPACITY));
		} catch (final Exception e) {
			running = false;
			Log.logger.debug(Log.stackTrace(e));
			logger.accept(strings[76] + e.getMessage());
			return e;
		}

		final Builder fb;

		running = true;

		logger.accept(strings[86]);

		// The bounds are worked out from the entries in MULTI_SOURCE mode or when the configured
		// bounds are not valid; otherwise the configured bounds are used as they are.
		if (scanMode().equals(ScanMode.MULTI_SOURCE) || !Builder.isValid(context.config.bounds)) {
			fb = Builder.of(scanMode().bounds(entries, config()));
		} else {
			fb = Builder.of(context.config.bounds);
		}

		// Keeps the origin but replaces the size with a power-of-two multiple of the node cell
		// size; see createBuilder for the numbers.
		final Builder fb2 = createBuilder(fb.origin(), fb.radius(), config().pointsPerNode, config().pointResolution);

		logger.accept(strings[95] + fb2);

		context.builder = fb2;

		// The export runs on rootExecutor while the tree is built and scanned; a failure there is
		// only logged and clears running, which also stops the monitor loops below.
		rootExecutor.submit(() -> {

			try {
				final var stats = new Stats();
				stats.put(strings[14], config().sourceDir.getFileName());
				Exporter.export(fb2, new FileOutputStream(context.indexFile()), config().pointsPerNode, OutputFormat.FLAT, config(), stats);
				owner.save(config().targetDir);
				final int noteCount = owner.count();
				logger.accept(strings[72] + noteCount + strings[11]);
			} catch (final IOException e) {
				running = false;
				Log.logger.error(strings[56]);
				Log.logger.error(Log.stackTrace(e));
				logger.accept(strings[93]);
			}
		});

		logger.accept("");

		logger.accept(strings[71]);
		try {
			tree = new Tree(fb2, config());
		} catch (final Throwable e) {
			Log.logger.debug(Log.stackTrace(e));
			logger.accept(strings[76] + e.getMessage());
			running = false;
			return new Exception(e);
		}

		// Two counts: one from the last stage of the scan future and one from the finally block of
		// processQueue, so await returns only after both are over.
		final var latch = new CountDownLatch(2);

		final Node2 rootNode = (Node2) tree.root();

		try {

			if (rootNode instanceof Node2) {

				scanner = new Scanner2(scanExecutor, CHUNK_CAPACITY, pendingChunks, chunks, config(), rootNode);

				scanner.attach(sf, logger);

				// Progress loop: it spins until the scanner has started, then reports about once a
				// second. Once the scanner is done, its error is taken; when that error is null,
				// the loop keeps polling without the sleep until running turns false.
				final var mainThread = new Thread(() -> {

					Exception uncaught = null;

					while (uncaught == null && isRunning()) {

						// Wait until the scanner has started
						if (!scanner.isStarted())
							continue;

						System.out.printf(strings[60]);
						progress = scanner.progress();
						pointCount = scanner.pointCount();

						// Bytes handled so far over the expected total, e.g. 8,000,000 /
						// (1,000,000 points × 16 bytes) = 0.5.
						fraction = (float) (writtenBytes + processedBytes) / (pointCount * config().chunkSize.bytes());
						sf.accept(progress, fraction);

						final int chunksRemaining = chunks.size();

						int scannerQueueSize = scanner.queue().size();

						int pendingChunksSize = pendingChunks.size();

						String elapsed = DateFormatter.compactElapsed(startTime);

						logger.accept(strings[67] + chunksRemaining //
							+ strings[81] + scannerQueueSize //
							+ strings[42] + pendingChunksSize //
							+ strings[74] + elapsed //
							+ "\r");

						System.out.printf(String.format(strings[50], progress * 100, fraction * 100) + strings[68]);

						try {
							if (scanner.isDone()) {
								uncaught = scanner.error();
								continue;
							}
							Thread.sleep(1000);
						} catch (final InterruptedException e) {
							uncaught = e;
						}
					}

					if (uncaught != null) {
						logger.accept(strings[84] + uncaught.getMessage());
					}
				});

				mainThread.start();


				// Memory monitor that sets and clears scanner.lowMemory. Because active is
				// computed at the top of the loop, it makes one more pass after the scan is done.
				final var checkMem = new Thread(() -> {

					boolean active = true;

					while (active) {

						// One more pass after the scan has finished
						active = isRunning() && !scanner.isDone();

						// Check memory usage

						final var runtime = Runtime.getRuntime();
						final long freeMemory = runtime.freeMemory();
						final long totalMemory = runtime.totalMemory();
						// Free memory plus heap the JVM may still claim, e.g. max 8 GB, total 6
						// GB, free 1 GB gives 3 GB available.
						final long availableMemory = freeMemory + (maxMemory - totalMemory);

						final String elapsed = DateFormatter.elapsed(startTime());
						
						// Two thresholds keep the flag from flipping on every pass: with an 8 GB
						// maximum it is set below 0.4 GB (5%) and cleared only above 2.4 GB (30%).
						if (availableMemory < maxMemory * 0.05 && !scanner.lowMemory) {
							final String warn = String.format(strings[38], availableMemory);
							Log.logger.debug(warn + elapsed);
							appendText(config().targetDir.toString(), strings[17], warn + elapsed + "\n");
							logger.accept(strings[33] + warn);
							scanner.lowMemory = true;
						} else if (scanner.lowMemory && availableMemory > maxMemory * 0.30) {
							final String msg = String.format(strings[32], availableMemory);
							appendText(config().targetDir.toString(), strings[49], msg + elapsed + "\n");
							Log.logger.debug(msg + elapsed + "\n");
							logger.accept(strings[4] + msg);
							scanner.lowMemory = false;
						}

					}
				});

				checkMem.start();

				// Dispatch batches asynchronously (non-blocking)

				final var f0 = scanner.scan(new ArrayDeque<>(entries), pointCount, limit, threadCount)
						.thenApplyAsync(v -> {
							Log.logger.info(strings[55]);
							return true;
						}).exceptionally(e -> {
							Log.logger.error(strings[16]);
							Log.logger.error(Log.stackTrace(e));
							Log.logger.error(strings[89]);
							logger.accept(strings[76] + Log.stackTrace(e));
							return false;
						}).thenApplyAsync(v -> {
							scanComplete.set(true);
							latch.countDown();
							return v;
						});

				final Consumer<Long> ps = v -> {
					final float f = (float) v / (pointCount * config().chunkSize.bytes());
				};

				// Runs the writer loop on rootExecutor; its boolean result is read after the latch
				// opens.
				final var processQueue = rootExecutor.submit(() -> processQueue(latch, pendingChunks, chunks, Indexer.this, scanComplete, config(), context, sf,
						logger));

				// Wait for both tasks to complete
				latch.await();

				// Both futures are done once the latch has opened, so these calls do not block; an
				// exception raised inside them arrives as an ExecutionException below.
				final boolean scanSuccess = f0.get();
				final boolean writerSuccess = processQueue.get();

				if (!scanSuccess) {
					final String msg = strings[24];
					Log.logger.error(msg);
					logger.accept(strings[76] + msg);
				}
				if (!writerSuccess) {
					final String msg = strings[21];
					Log.logger.error(msg);
					logger.accept(strings[76] + msg);
				}

			} else {
				final String msg = strings[73];
				Log.logger.error(msg);
				logger.accept(strings[76] + msg);
				running = false;
				return new IllegalArgumentException(msg);
			}

		} catch (final InterruptedException e) {
			running = false;
			Log.logger.error(strings[80]);
			Thread.currentThread().interrupt();
			return e;
		} catch (final ExecutionException e) {
			running = false;
			Log.logger.error(strings[58]);
			Log.logger.error(Log.stackTrace(e));
			return e;
		} catch (final Throwable e) {
			running = false;
			Log.logger.error(strings[46]);
			Log.logger.error(Log.stackTrace(e));
			return new Exception(e);
		}

		// Final figures are taken after both tasks have finished, so they include the last flush
		// made by reportSummary.
		progress = scanner.progress();
		fraction = (float) (writtenBytes + processedBytes) / (pointCount * config().chunkSize.bytes());

		System.out.println(strings[85]);
		
		Log.logger.debug(String.format(strings[52], (System.currentTimeMillis() - t0) / 1000.0));
		
		logger.accept(String.format(strings[30], (System.currentTimeMillis() - t0) / 1000.0));
		
		Log.logger.debug(String.format(strings[31], pointCount));
		
		logger.accept(String.format(strings[41], pointCount));
		
		// The tree file is written before the context is finished and stored.
		writeTree(tree, this.context.indexFile());
		context.finish();
		context.store();
		running = false;

		final String elapsed = DateFormatter.elapsed(startTime);

		Log.logger.info(strings[79] + elapsed);

		System.out.println(strings[25]);
		System.out.println(strings[53]);

		// Returns the scanner's error, or null when the scan reported none.
		return scanner.error();

	}

	private Builder createBuilder(
		Point32 originPoint,
		double radius,
		int pointsPerNode,
		double pointResolution
	) {
		
	    // Example: resolution 0.003 and 200 points per node give a cell of 0.6. With radius 50,
	    // computeLevel returns 7, the root size is 2^7 × 0.6 = 76.8 and the half-size is 38.4.
	    final double maxChildCellSize = pointResolution * pointsPerNode;
	    final int depth = computeLevel(radius, pointsPerNode, pointResolution);
	    final double maxRootSize = Math.pow(2, depth) * maxChildCellSize;

	    final var fb = new Builder();
	    fb.setOrigin(originPoint);
	    fb.setHalfSize(maxRootSize / 2.0);
	    
	    return fb;
	}

	// Find the smallest integer level 'l' such that:
	//    2^l * maxChildCellSize >= radius

	private static int computeLevel(final double radius, final int pointsPerNode, final double pointResolution) {
		// Example: 50 / 200 / 0.003 = 83.33, log2 of that is 6.38, and the ceiling is 7. A value
		// of 1 gives level 0, and values below 1 give negative levels.
		final double val = radius / pointsPerNode / pointResolution;
		return (int) Math.ceil(Math.log(val) / Math.log(2));
	}

	private void writeTree(final Tree gm, final File file) {

		// The file is opened in append mode, and the writer is closed by try-with-resources even
		// when the traversal throws.
		try (PrintWriter pw = new PrintWriter(new BufferedOutputStream(new FileOutputStream(file, true)))) {

			gm.root().traverse(TraversalOrder.BREADTH_FIRST, node -> {

				final var batch = (Node2) node;

				batch.name();

				final long rank = batch.rank();

				return true;
			});
			
		} catch (final IOException e) {
			Log.logger.error(strings[45]);
			Log.logger.error(Log.stackTrace(e));
		} catch (final Throwable e) {
			Log.logger.error(strings[61]);
			Log.logger.error(Log.stackTrace(e));
		}
	}

	/**
	 * Synchronously prepares the IndexInfo only if not already prepared.
	 */
	private synchronized List<SourceEntry> prepareEntries() {

		if (info == null) {
			info = prepareInfo();
		}

		final IndexInfo info = this.info;

		final List<SourceEntry> entries = info.entries;

		if (scanExecutor == null) {

			final Path scanRoot = info.scanRoot;
			final Path targetRoot = config().targetDir.getRoot();

			// Executors are chosen by filesystem root, so the scan and path executors follow the
			// source device and rootExecutor follows the target device.
			scanExecutor = PathUtil2.executorFor(scanRoot);
			rootExecutor = PathUtil2.executorFor(targetRoot);
			pathExecutor = PathUtil2.executorFor(scanRoot);
			singleExecutor = Executors.newSingleThreadExecutor();

			// Logical cores minus the path executors and 1 for control tasks

			final int nonWorkers = PathUtil2.executorCount() + 1;
			// Example: 16 cores with 2 path executors gives 3 non-workers and 13 workers. The
			// count is raised to 1 when it would be lower and is capped at maxWorkers.
			int workers = Runtime.getRuntime().availableProcessors() - nonWorkers;

			if (workers < 1) {
				Log.logger.warn(strings[63]);
				workers = 1;
			}

			if (workers > config().maxWorkers) {
				Log.logger.warn(String.format(strings[7], workers, nonWorkers, config().maxWorkers, nonWorkers));
				workers = config().maxWorkers;
			}

			threadCount = workers;
		}

		return entries;
	}

	/**
	 * Appends text to the file named by the folder and name. Creates the file if
	 * it does not exist.
	 */
	public static void appendText(String dir, String name, String text) {
		try {
			// The file name is dir, then name, then a fixed suffix, joined with no separator, so
			// dir must end with a separator for the file to land inside it. Any failure is only
			// logged at debug level.
			BufferedWriter br = new BufferedWriter(new FileWriter(dir + "" + name + strings[39], true));
			br.append(text);
			br.close();
		} catch (Exception e) {
			Log.logger.debug(Log.stackTrace(e));
		}
	}

	private static boolean processQueue(CountDownLatch latch, final Queue<Chunk> pendingChunks, final ArrayList<Chunk> chunks, final Indexer allocator, AtomicBoolean scanComplete, IndexConfig g, Context<Tree> ge, IndexProgress sf, Consumer<String> logger) {

		try {
			final var entryMap = new HashMap<Node2, IndexEntry>();
			String logDir = g.targetDir.toString();

			long lastTime = System.currentTimeMillis();
			long lastWrite = 0L;
			int chunkCount = 0;
			long totalRecycleTime = 0L;
			long totalCompactTime = 0L;
			// Reused for every chunk's distribute call, so the writer allocates this buffer only
			// once.
			byte[] scratchBuffer = new byte[CHUNK_CAPACITY * g.chunkSize.bytes()];

			while (true) {

				// The only normal exit: the scan has been flagged complete and no chunk is left.
				// Until then the loop keeps polling, even when the queue is empty.
				if (scanComplete.get() && pendingChunks.isEmpty()) {
					
					reportSummary(pendingChunks, g, ge, logger, entryMap);
					
					break;
				}

				List<IndexEntry> sortedEntries;
				
				try {
					long t1 = System.nanoTime();

					final var nextChunk = pendingChunks.poll();

					if (nextChunk != null) {

						int writeSizeBytes = 0;

						// The first chunk of a source is logged and reported through onSource
						// before its data is distributed.
						if (nextChunk.first) {

							String msg = strings[82] + nextChunk.name;

							appendText(logDir, strings[36], msg + "\n");

							Log.logger.debug(msg + "\n");

							logger.accept(msg);

							sf.onSource(nextChunk.name);
						}

						totalRecycleTime += System.nanoTime() - t1;

						if (nextChunk != null) {

							long t2 = System.nanoTime();

							// Splits the chunk's records into per-node entries in entryMap and
							// returns the number of bytes written into them.
							writeSizeBytes = nextChunk.distribute(entryMap, scratchBuffer);
							
							if (writeSizeBytes + nextChunk.processedBytes() != nextChunk.totalBytes()) {
								
								System.out.println();
							}
							
							totalCompactTime += System.nanoTime() - t2;

							lastWrite += writeSizeBytes;

							chunkCount++;

							Indexer.processedBytes += nextChunk.processedBytes();
							totalBytes += nextChunk.totalBytes();
							
							if (nextChunk.last) {
								
								appendText(logDir, strings[69], strings[6] + nextChunk.name + "\n");
									
								Log.logger.debug(strings[40] + nextChunk.name + "\n");

								logger.accept(strings[40] + nextChunk.name);
							}
							
							// Uses the allocator's current limit, so a limit changed through
							// adjustLimit takes effect as chunks come back.
							recycle(chunks, allocator.limit(), nextChunk);
						}
						// Time-based flush
						
						long nowTime = System.currentTimeMillis();
						
						// While chunks are still waiting and less than 10 seconds have passed, the
						// flush check is skipped; when the queue has just run empty, the check
						// runs after every chunk.
						if (!pendingChunks.isEmpty() && nowTime <= lastTime + LIMIT_ENTRIES)
							continue;

						// These window figures are reset at each check whether or not anything is
						// flushed.
						double dt = (nowTime - lastTime) / 1000.0;
						int mbWritten = (int) (lastWrite / 1_048_576);
						chunkCount = 0;
						lastWrite = 0L;
						lastTime = nowTime;

						sortedEntries = entryMap.values().stream() //
							.collect(Collectors.toList());

						Collections.sort(sortedEntries);
						
						final var sortedQueue = new ArrayDeque<IndexEntry>(sortedEntries);
						long totalFlushSize = sortedEntries.stream().mapToLong(IndexEntry::size).sum();

						// Entries are removed from the head of their natural order until the rest
						// fits. Example: 12 MiB buffered with the first entry at 3 MiB leaves 9
						// MiB after one flush, and the loop stops.
						if (totalFlushSize > MAX_BATCH_BYTES) {
							int flushed = 0;

							long flushWriteSize = 0L;
							
							while (totalFlushSize > MAX_BATCH_BYTES) {

								final IndexEntry toFlush = sortedQueue.remove();

								final int size = toFlush.size();

								lastWrite += size;
								writtenBytes += size;
								totalFlushSize -= size;

								Chunk.flush(toFlush.node(), null, toFlush);
								// Removed only if the node still maps to this entry, so a newer
								// entry for the node is kept.
								entryMap.remove(toFlush.node(), toFlush);

								flushed++;
								flushWriteSize += size;
							}
						}
					}

				} catch (final IOException e) {
					Log.logger.error(strings[47]);
					Log.logger.error(Log.stackTrace(e));
				} catch (final Exception e) {
					Log.logger.error(strings[20]);
					Log.logger.error(Log.stackTrace(e));
				}
			}
			return true;
		} catch (final Throwable e) {
			Log.logger.error(strings[66]);
			Log.logger.error(Log.stackTrace(e));
			return false;
		} finally {
			latch.countDown();
		}
	}

	/**
	 * Writes all remaining entries and reports the totals.
	 */
	private static void reportSummary(Queue<Chunk> pendingChunks, IndexConfig g, Context<Tree> ge, Consumer<String> logger, Map<Node2, IndexEntry> entryMap)
		throws IOException, FileNotFoundException {

		long flushStart = System.currentTimeMillis();

		// Everything still buffered in entryMap at the end of the scan goes to the data file in
		// one pass.
		List<IndexEntry> sortedEntries = entryMap.values().stream() //
			.collect(Collectors.toList());
		
		final long totalFlushSize = sortedEntries.stream().mapToLong(IndexEntry::size).sum();

		Log.logger.debug(String.format(strings[57], totalFlushSize, sortedEntries.size()));
		
		writeData(g, ge, sortedEntries);
		
		Duration flushTime = Duration.ofMillis(System.currentTimeMillis() - flushStart);

		Log.logger.debug(String.format(strings[12], flushTime.toString()));
		
		logger.accept(String.format(strings[54], flushTime.toString()));
		
		Log.logger.debug(String.format(strings[48], writtenBytes));
		
		logger.accept(String.format(strings[70], writtenBytes));
		
		Log.logger.debug(String.format(strings[43], writtenBytes / 20));
		
		logger.accept(String.format(strings[15], writtenBytes / 20));
		
		Log.logger.debug(String.format(strings[91], pendingChunks.size()));
		
		logger.accept(String.format(strings[28], pendingChunks.size()));
	}

	/**
	 * Writes a listing and the data of the entries kept in place; the other
	 * entries are flushed to their nodes.
	 */
	private static void writeIndexFiles(IndexConfig g, List<IndexEntry> entms) throws IOException, FileNotFoundException {

		final File debugFile = g.targetDir.resolve(strings[0]).toFile();
		final File indexFile = g.targetDir.resolve(strings[62]).toFile();
		
		AppPaths.ensureParent(indexFile);
		AppPaths.ensureParent(debugFile);
		
		try (
			final PrintWriter log = new PrintWriter(new BufferedOutputStream(new FileOutputStream(debugFile)));
			final BufferedOutputStream bufStream = new BufferedOutputStream(new FileOutputStream(indexFile));
		) {
			
			// Offsets grow by each kept entry's size, e.g. kept sizes 100 and 250 are listed at
			// offsets 0 and 100. Entries whose node file exists or whose rank is above blockLimit
			// are flushed to the node and take no offset.
			long byteOffset = 0L;
			
			for (final IndexEntry f : entms) {
				final int blockSize = f.size();
				writtenBytes += blockSize;
				final Node2 node = f.node();
				final long blockID = node.rank();
				final File partFile = node.file();
				if (partFile.exists() || blockID > g.blockLimit) {
					Chunk.flush(node, null, f);
					continue;
				}
				log.printf(strings[22], node.name(), byteOffset, blockSize);
				f.writeTo(bufStream);
				byteOffset += blockSize;
			}
			bufStream.flush();
		}
	}

	/**
	 * Writes the entries to the data file of the chunk format and checks the
	 * resulting file size.
	 */
	private static void writeData(IndexConfig g, Context<Tree> ge, List<IndexEntry> entries) throws IOException, FileNotFoundException {

		// The header is built first by writeEntries, and the data is written later by dataWriter
		// through ge.write. Both apply the same keep rule, so the header's offsets match the order
		// and sizes of the data blocks.
		final File output = g.targetDir.resolve(g.chunkSize.format().fileName()).toFile();
		AppPaths.ensureParent(output);
		Log.logger.info(strings[78] + output);
		final long writeSize;
		try (final DataOutputStream ostream = new DataOutputStream(new FileOutputStream(output))) {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			ge.format = Context.DEFAULT_FORMAT;
			final WriteResult r = writeEntries(entries, g.blockLimit, bout);
			final long bytesWritten = r.size;
			ge.entryCount = (int) r.count;
			ge.header = bout;
			ge.dataSize = bytesWritten;
			ge.dataWriter = () -> {
				long w = 0L;
				try {
					for (final IndexEntry f : entries) {
						final int blockSize = f.size();
						final Node2 node = f.node();
						final long blockID = node.rank();
						final File partFile = node.file();
						if (!partFile.exists() && blockID <= g.blockLimit) {
							f.writeTo(ostream);
							w += blockSize;
						}
					}
				} catch (IOException e) {
					Log.logger.debug(Log.stackTrace(e));
				}
				return w;
			};
			ge.beginWrite();
			writeSize = ge.write(ostream, b -> {
			});
			Log.logger.info(strings[1] + writeSize + strings[77]);
		}
		final long oo = output.length();
		// After the stream is closed, the file length is compared with the reported size; a file
		// larger than the configured capacity gets its own message and ends the check.
		if (writeSize != oo) {
			if (oo > ge.config.capacity) {
				Log.logger.error(strings[8] + writeSize + strings[26] + oo + strings[19]);
				return;
			}
			Log.logger.error(strings[96] + writeSize + strings[23] + oo + strings[44]);
		}
	}

	/**
	 * Writes the header records of the entries kept in place and flushes the
	 * others to their nodes.
	 *
	 * @return bytes and number of entries written
	 */
	private static WriteResult writeEntries(final List<IndexEntry> entms, long outBlockSize, ByteArrayOutputStream bout) throws IOException {

		// Each kept entry adds a 16-byte record: an 8-byte key, a 4-byte offset and a 4-byte size.
		// Example: sizes 100 and 250 give records (key, 0, 100) and (key, 100, 250) and a result
		// of 350 bytes from 2 entries.
		final var dos = new DataOutputStream(bout);

		int e = 0;

		long numBytesWritten = 0L;

		for (final IndexEntry f : entms) {
			final int blockSize = f.size();

			// Added before the keep test, so entries that are flushed to their nodes count toward
			// writtenBytes too.
			writtenBytes += blockSize;
			final Node2 node = f.node();
			final long blockID = node.rank();
			final File partFile = node.file();
			if (partFile.exists() || blockID > outBlockSize) {
				Chunk.flush(node, null, f);
				continue;
			}

			dos.writeLong(node.key());
			dos.writeInt((int) numBytesWritten);
			dos.writeInt(blockSize);
			numBytesWritten += blockSize;
			e++;
		}
		return new WriteResult(numBytesWritten, e);
	}

	public CompletableFuture<IndexInfo> prepareInfoAsync() {
		// Runs on the common pool and does not set info; runIndex relies on prepareEntries for
		// that.
		return CompletableFuture.supplyAsync(this::prepareInfo);
	}

	private IndexInfo prepareInfo() {

		final ScanMode mode = scanMode();

		final List<SourceEntry> entries = mode.entries(this, config());

		if (entries.isEmpty()) {

			return new IndexInfo(null, null);
		} else {
			// Determine scanRoot

			final Path scanRoot;

			// The scan root is the filesystem root of the source, used to pick an executor per
			// device; for E57 it is taken from the first configured source file.
			switch (mode) {
				case PTS :
				case LOCATORS :
				case MULTI_SOURCE :
					scanRoot = config().sourceDir.getRoot();
					break;
				case E57 :
					final var e = config().sources.get(0);
					scanRoot = e.file().toPath().getRoot();
					break;
				default :
					scanRoot = null;
					break;
			}
			return new IndexInfo(entries, scanRoot);
		}
	}

	public static void main(final String[] args) {

		final double startTime = System.currentTimeMillis();

		Environment.init();

		// Create a BufferedReader to read the console input
		final InputStreamReader inputStreamReader = new InputStreamReader(System.in);
		final BufferedReader reader = new BufferedReader(inputStreamReader);

		Path root = null;
		Path target = null;

		// Asks again until the root exists, then until the target either does not exist or is an
		// empty folder.
		while (true) {
			
			if(root == null) {
			
				System.out.println(strings[34]);
				
				String input = "";
				
				try {
					
					root = Paths.get(reader.readLine());
					
					if(!root.toFile().exists()) {
						System.out.println(strings[18]);
						root = null;
					}
				} catch(InvalidPathException e) {
					System.out.println(strings[65]);
					root = null;
				} catch (IOException e) {
					Log.logger.debug(Log.stackTrace(e));
				}
				
				continue;
			}	
			
			if(target == null) {
				
				System.out.println(strings[83]);
				
				String input = "";
				
				try {
					
					target = Paths.get(reader.readLine());
					
					if(target.toFile().exists() && target.toFile().listFiles().length > 0) {
						System.out.println(strings[13]);
						target = null;
					}
				} catch(InvalidPathException e) {
					System.out.println(strings[37]);
					target = null;
				} catch (IOException e) {
					Log.logger.debug(Log.stackTrace(e));
				}
				
				continue;
			}
			
			break;
			
		}
		
		// Defaults for a console run; blockLimit and pointsPerNode share the value 200, and
		// maxWorkers leaves two cores free.
		final IndexConfig param = new IndexConfig();

		param.sources = null;
		param.targetDir = target;
		param.name = "";
		param.sourceDir = root;
		param.range = new Range(0.0, 0.0);
		param.setRadius(50);
		param.minValue = 0.0;
		param.colorMode = ColorMode.DEFAULT;
		param.sampler = ColorSampler.octreeFilterPointQuality;
		param.pointResolution = 0.003f;
		param.minSpacing = 0.001f;
		param.filterLevels = 4;
		param.filterStep = 2;
		param.filterOffset = 1;
		param.filtering = true;
		int part_size = 200;
		param.blockLimit = part_size;
		param.pointsPerNode = part_size;
		param.compact = true;
		param.maxWorkers = Runtime.getRuntime().availableProcessors() - 2;
		param.nodeFilter = node -> {
			return node.level() != -1;
		};
		param.scanMode = ScanMode.LOCATORS;
		param.date = new Date();
		// Applied after the defaults, so command-line options override them.
		applyArgs(param, args);
		final Indexer i = new Indexer(param);
		final IndexProgress sf = new IndexProgress();

		final Runnable print = () -> {
		};

		final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

		final ScheduledFuture<?> future = executor.scheduleAtFixedRate(print, 10000, 100, TimeUnit.MILLISECONDS);

		CountDownLatch latch = new CountDownLatch(1);

		// The latch is released when the run finishes; the returned exception is not inspected
		// here.
		i.indexAsync(sf, System.out::println).thenAccept(e -> {
			latch.countDown();
		});

		try {
			latch.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}

		final String elapsed = DateFormatter.elapsed(Log.startTime);

		future.cancel(false);

		System.out.println(strings[90]);

		Log.logger.info(strings[94] + elapsed);

		System.out.printf(strings[5]);
		try {
			reader.read(); // Wait for a key press
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
		}

		// Exits explicitly so that the scheduled executor and the index executors do not keep the
		// JVM running.
		System.exit(0);
	}

	private static void applyArgs(final IndexConfig param, final String[] args) {

		// Options that take a value consume the next argument even when it fails to parse, so a
		// bad value is reported and never read as an option. Toggle options flip a flag, so giving
		// one twice restores the default.
		for (var cnt = 0; cnt < args.length; cnt++) {

			final String arg = args[cnt];

			if (arg.equals(strings[2])) {
				try {
					cnt++;
					param.setRadius(Integer.parseInt(args[cnt]));
				} catch (final NumberFormatException e) {
					System.out.println(strings[92] + args[cnt]);
				}
			} else if (arg.equals(strings[35])) {
				param.filtering = !param.filtering;
			} else if (arg.equals(strings[64])) {
				try {
					cnt++;
					param.pointsPerNode = Integer.parseInt(args[cnt]);
				} catch (final NumberFormatException e) {
					System.out.println(strings[3] + args[cnt]);
				}
			} else if (arg.equals(strings[29])) {
				try {
					cnt++;
					param.pointResolution = Float.parseFloat(args[cnt]);
				} catch (final NumberFormatException e) {
					System.out.println(strings[51] + args[cnt]);
				}
			} else if (arg.equals(strings[10])) {
				param.compact = !param.compact;
			}
		}
	}

	public static void setTokens(AccessToken[] tokens) {
		Indexer.tokens = tokens;
	}

	public static AccessToken[] tokens() {
		return Indexer.tokens;
	}

	/**
	 * Static and set to null when the class is initialized, until setTokens is called.
	 */
	private static AccessToken[] tokens;
	static {
		setTokens(null);
	}

	private static final String[] strings;
	static {
		// Builds the 97-entry message table that the rest of the class reads by index; each
		// segment's characters are combined with the seed and a key that cycles over seven
		// positions, then interned.
		String[] decoded = new String[97];
		int index = 0;
		String source = "";
		int sourceLength = source.length();
		int segmentLength = 14;
		int offset = -1;
		int seed = 100;
		boolean lastSource = false;
		while (true) {
			offset++;
			char[] chars = source.substring(offset, offset + segmentLength).toCharArray();
			int pos = 0;
			// Each character is xored with the seed and a key cycling over seven values
			do {
				chars[pos] ^= seed ^ (pos%7 != 6 ? (pos%7 != 5 ? (pos%7 != 4 ? (pos%7 != 3 ? (pos%7 != 2 ? (pos%7 != 1 ? 4 : 8) : 34) : 95) : 42) : 121) : 56);
				pos++;
			} while (pos < chars.length);
			decoded[index++] = new String(chars).intern();
			// After each segment, the character that follows gives the next segment's length. When
			// the first source runs out, the loop switches once to the second source with its own
			// seed and starting length, then stops.
			if ((offset += segmentLength) < sourceLength) {
				segmentLength = source.charAt(offset);
				continue;
			}
			if (lastSource) {
				break;
			}
			// Second block, decoded with another seed
			source = "";
			sourceLength = source.length();
			segmentLength = 25;
			offset = -1;
			seed = 48;
			lastSource = true;
		}
		strings = decoded;
	}
}
