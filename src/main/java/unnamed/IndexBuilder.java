package unnamed;

import annotations.NonNull;

import config.Preset;
import config.RenderStyle;
import config.Resources;

import error.AngleRange;
import error.Point3d;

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

public class IndexBuilder {
    private static final List<Point2f> samplePoints = new ArrayList<>();
    private static final int MAX_CACHE_BYTES = 10 * 1024 * 1024; // 10 MB
    private static final int MAX_BATCH_SIZE = 10_000;
    public static final long WAIT_MILLIS = 3000;
    static final int CHUNK_POINTS = 100_000;
    public static final int DEFAULT_LIMIT = 500;
    private static final float LOAD_THRESHOLD = 0.6f;
    private ExecutorService taskExecutor;
    private ExecutorService scanExecutor;
    private ExecutorService copyExecutor;
    private ArrayList<ChunkBuffer> pending = new ArrayList<>();
    private Queue<ChunkBuffer> queue = new ConcurrentLinkedDeque<>();
    private final NodeCache octreeCache;
    private boolean running;
    private PreparedInput prepared;
    private Schedule worker;
    private int threadCount;
    private static long bytesProcessed;
    private static long bytesSaved;
    private static long bytesTotal;
    private ExecutorService singleExecutor;

    private Octree tree = null;
    private long startTime;
    private String inputPath = "";
    private long pointCount;
    private long totalPoints;
    private float progress = 0;
    private float progressRate = 0;
    private boolean busy = false;
    private int limit = DEFAULT_LIMIT; // limits the number of chunks in memory
    protected CacheLoader<Octree> context;

    private static final String[] strings;
    private static String prefix;

    static {
        setPrefix(null);
        String[] decoded = new String[97];
        int count = decodeBlock("", '\u0007', 116, decoded, 0);
        decodeBlock("", '\u0012', 35, decoded, count);
        strings = decoded;

        samplePoints.add(new Point2f(1.0f, 3.0f));
        samplePoints.add(new Point2f(0.0f, 1.0f));
        samplePoints.add(new Point2f(3.0f, 5.0f));

        float incy = 2.0f;
        for (float incx = 5.0f; incx < 50.0f; incx += incy) {
            samplePoints.add(new Point2f(incx, incx + incy));
        }

        bytesProcessed = 0;
        bytesSaved = 0;
        bytesTotal = 0;
    }

    /**
     * Decodes one block of length-prefixed, XOR-masked strings into {@code target}
     * and returns the next free index.
     */
    private static int decodeBlock(String data, int firstLength, int key, String[] target, int count) {
        int length = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + length).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ maskAt(i)));
                i++;
            } while (i < chars.length);
            target[count++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length()) {
                return count;
            }
            length = data.charAt(pos);
        }
    }

    private static int maskAt(int index) {
        switch (index % 7) {
            case 0:
                return 108;
            case 1:
                return 39;
            case 2:
                return 20;
            case 3:
                return 20;
            case 4:
                return 44;
            case 5:
                return 76;
            default:
                return 71;
        }
    }

    public ArrayList<ChunkBuffer> getPending() {
        return pending;
    }

    public Queue<ChunkBuffer> getQueue() {
        return queue;
    }

    public Queue<ChunkBuffer> getCompleted() {
        return worker != null ? worker.getCompleted() : null;
    }

    private SourceMode getMode() {
        return getSettings().mode;
    }

    public Schedule getWorker() {
        return worker;
    }

    public long getStartTime() {
        return startTime;
    }

    /** A clock that counts from the job's start. */
    public Stopwatch getClock() {
        return new Stopwatch(startTime);
    }

    public Octree getTree() {
        return tree;
    }

    public float getProgress() {
        return 100.0f * progress;
    }

    public float getProgressRate() {
        return 100.0f * progressRate;
    }

    public CacheLoader<Octree> getContext() {
        return context;
    }

    public MemoryLimiter getSettings() {
        return context == null ? null : context.settings;
    }

    public int getLimit() {
        return limit;
    }

    public boolean isBusy() {
        return busy;
    }

    /**
     * Frees (clock 0) or allocates (any other clock) the given number of buffers
     * and moves the limit accordingly.
     */
    public void adjustLimit(int decrement, int adjustmentClock) {
        for (int i = 0; i < decrement; i++) {
            if (adjustmentClock == 0) {
                clearFirst(pending);
            } else {
                addNewBuffer(pending, this.getSettings().pointFormat);
            }
        }

        if (adjustmentClock == 0) {
            limit -= decrement;
        } else {
            limit += decrement;
        }
    }

    int cacheLookup(String nodePath) {
        this.octreeCache.register(nodePath);
        return this.octreeCache.lookup(nodePath);
    }

    public IndexBuilder(CacheLoader<Octree> context) {
        this.context = context;
        octreeCache = new NodeCache(this.context.settings, false);
    }

    public IndexBuilder(@NonNull MemoryLimiter context) {
        this.context = new CacheLoader<>(Octree.class, null, context);
        octreeCache = new NodeCache(context, false);
    }

    public static void addIfUnderLimit(List<ChunkBuffer> list, int limit, ChunkBuffer r) {
        synchronized (list) {
            if (list == null || list.size() >= limit) {
                return;
            }
            r.reset();
            list.add(r);
        }
    }

    public static ChunkBuffer takeFirst(List<ChunkBuffer> list) {
        synchronized (list) {
            if (list == null || list.isEmpty()) {
                return null;
            }
            return list.remove(0);
        }
    }

    public static void addNewBuffer(List<ChunkBuffer> list, PointFormat area) {
        synchronized (list) {
            if (list == null) {
                return;
            }
            list.add(new ChunkBuffer("", ByteBuffer.allocateDirect(CHUNK_POINTS * area.getPointSize()), CHUNK_POINTS));
        }
    }

    public static void clearFirst(List<ChunkBuffer> list) {
        synchronized (list) {
            if (list == null || list.isEmpty()) {
                return;
            }
            list.remove(0);
        }
    }

    public CompletableFuture<Exception> buildAsync(ProgressListener2 progress, Consumer<String> output) {
        return CompletableFuture.completedFuture(progress).thenCombineAsync(CompletableFuture.completedFuture(output), this::build);
    }

    public Exception build(ProgressListener2 progress, Consumer<String> output) {
        if (progress == null) {
            return build(new ProgressLogger(), output);
        }
        if (output == null) {
            return build(progress, System.out::println);
        }

        getSettings().output = output;
        context.setDate(getSettings().date.getTime());
        long startxtime = System.currentTimeMillis();
        output.accept(strings[28]);
        output.accept(strings[90]);
        this.startTime = System.currentTimeMillis();
        List<InputSource> inputs = this.prepare();
        if (CollectionUtil.isEmpty(inputs)) {
            return new IllegalArgumentException(strings[65]);
        }
        this.pointCount = this.prepared.totalSize;
        this.totalPoints = this.pointCount;
        output.accept(strings[96] + getMode().name());
        output.accept(strings[71] + this.totalPoints);
        output.accept(strings[27] + inputs.size());
        AtomicBoolean writeDone = new AtomicBoolean(false);
        context.begin();
        long maxMemory = Runtime.getRuntime().maxMemory();
        this.limit = DEFAULT_LIMIT;

        try {
            for (int i = 0; i < this.limit; i++) {
                this.pending.add(new ChunkBuffer("", ByteBuffer.allocateDirect(CHUNK_POINTS * this.getSettings().pointFormat.getPointSize()), CHUNK_POINTS));
            }
        } catch (Exception e) {
            busy = false;
            Log.logger.debug(Log.stackTrace(e));
            output.accept(strings[0] + e.getMessage());
            return e;
        }

        this.busy = true;
        output.accept(strings[58]);
        Box2 header;
        if (!getMode().equals(SourceMode.MULTI_SOURCE) && Box2.isValid(context.settings.bounds)) {
            header = Box2.from(context.settings.bounds);
        } else {
            header = Box2.from(getMode().computeBounds(inputs, getSettings()));
        }

        Box2 bounds = createHeader(header.getCorner(), header.getExtent(), getSettings().pointsPerNode, getSettings().granularity);
        output.accept(strings[86] + bounds);
        context.bounds = bounds;
        taskExecutor.submit(() -> {
            try {
                MetaInfo props = new MetaInfo();
                props.put(strings[17], getSettings().inputPath.getFileName());
                IndexWriter.write(bounds, new FileOutputStream(this.context.getOutputFile()), getSettings().pointsPerNode, StorageMode.FLAT, getSettings(), props);
                octreeCache.load(getSettings().outputDir);
                int cached = octreeCache.size();
                output.accept(strings[26] + cached + strings[42]);
            } catch (IOException e) {
                busy = false;
                Log.logger.error(strings[36]);
                Log.logger.error(Log.stackTrace(e));
                output.accept(strings[7]);
            }
        });
        output.accept("");
        output.accept(strings[93]);

        try {
            this.tree = new Octree(bounds, getSettings());
        } catch (Throwable e) {
            Log.logger.debug(Log.stackTrace(e));
            output.accept(strings[0] + e.getMessage());
            busy = false;
            return new Exception(e);
        }

        // counted down once by the writer and once by the queue consumer
        CountDownLatch countDownLatch = new CountDownLatch(2);
        OctreeNode treeRoot = (OctreeNode) this.tree.getRoot();
        try {
            if (!(treeRoot instanceof OctreeNode)) {
                String message = strings[91];
                Log.logger.error(message);
                output.accept(strings[0] + message);
                busy = false;
                return new IllegalArgumentException(message);
            }

            worker = new Schedule(scanExecutor, CHUNK_POINTS, queue, pending, getSettings(), treeRoot);
            worker.setListener(progress, output);
            new Thread(() -> {
                Exception b = null;
                while (b == null && isBusy()) {
                    if (!worker.hasStarted()) {
                        continue;
                    }
                    System.out.printf(strings[85]);
                    this.progress = worker.getProgress();
                    totalPoints = worker.getTotalPoints();
                    this.progressRate = (float) (bytesProcessed + bytesSaved) / (totalPoints * getSettings().pointFormat.getPointSize());
                    progress.accept(this.progress, this.progressRate);
                    int pendingCount = pending.size();
                    int completedCount = worker.getCompleted().size();
                    int queuedCount = queue.size();
                    String elapsed = DateTimeUtil.formatRoundedDuration(startTime);
                    output.accept(strings[69] + pendingCount + strings[40] + completedCount + strings[25] + queuedCount + strings[30] + elapsed + "\r");
                    System.out.printf(String.format(strings[94], 100.0f * this.progress, 100.0f * this.progressRate) + strings[77]);
                    try {
                        if (worker.isDone()) {
                            b = worker.getError();
                            continue;
                        }
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        b = e;
                    }
                }

                if (b != null) {
                    output.accept(strings[52] + b.getMessage());
                }
            }).start();
            // flags low memory below 5 % free and clears the flag again above 30 % free
            new Thread(() -> {
                boolean shouldLoop = true;
                while (shouldLoop) {
                    shouldLoop = isBusy() && !worker.isDone();
                    Runtime runtime = Runtime.getRuntime();
                    long free = runtime.freeMemory() + maxMemory - runtime.totalMemory();
                    String since = DateTimeUtil.formatDurationFromMillis(getStartTime());
                    if (free < maxMemory * 0.05 && !worker.lowMemory) {
                        String msg = String.format(strings[49], free);
                        Log.logger.debug(msg + since);
                        appendToFile(getSettings().outputDir.toString(), strings[35], msg + since + "\n");
                        output.accept(strings[87] + msg);
                        worker.lowMemory = true;
                    }

                    if (worker.lowMemory && free > maxMemory * 0.3) {
                        String msg = String.format(strings[60], free);
                        appendToFile(getSettings().outputDir.toString(), strings[16], msg + since + "\n");
                        Log.logger.debug(msg + since + "\n");
                        output.accept(strings[57] + msg);
                        worker.lowMemory = false;
                    }
                }
            }).start();
            Future<Boolean> writeFuture = this.worker.run(new ArrayDeque<>(inputs), this.totalPoints, this.limit, this.threadCount).thenApplyAsync(result -> {
                Log.logger.info(strings[70]);
                return true;
            }).exceptionally(ex -> {
                Log.logger.error(strings[43]);
                Log.logger.error(Log.stackTrace(ex));
                Log.logger.error(strings[33]);
                output.accept(strings[0] + Log.stackTrace(ex));
                return false;
            }).thenApplyAsync(writeResult -> {
                writeDone.set(true);
                countDownLatch.countDown();
                return writeResult;
            });

            Consumer<Long> progTracker = processed -> {
                float prog = (float) processed / (totalPoints * getSettings().pointFormat.getPointSize());
            };
            Future<Boolean> dumpF = this.taskExecutor.submit(() -> processQueue(countDownLatch, queue, pending, this, writeDone, getSettings(), context, progress, output));

            countDownLatch.await(); // wait until writer and queue consumer are done
            boolean writeSuccess = writeFuture.get();
            boolean dumpSuccess = dumpF.get();
            if (!writeSuccess) {
                String message = strings[14];
                Log.logger.error(message);
                output.accept(strings[0] + message);
            }

            if (!dumpSuccess) {
                String message = strings[34];
                Log.logger.error(message);
                output.accept(strings[0] + message);
            }
        } catch (InterruptedException e) {
            busy = false;
            Log.logger.error(strings[21]);
            Thread.currentThread().interrupt();
            return e;
        } catch (ExecutionException e) {
            busy = false;
            Log.logger.error(strings[84]);
            Log.logger.error(Log.stackTrace(e));
            return e;
        } catch (Throwable e) {
            busy = false;
            Log.logger.error(strings[19]);
            Log.logger.error(Log.stackTrace(e));
            return new Exception(e);
        }

        this.progress = worker.getProgress();
        this.progressRate = (float) (bytesProcessed + bytesSaved) / (this.totalPoints * getSettings().pointFormat.getPointSize());
        System.out.println(strings[62]);
        Log.logger.debug(String.format(strings[9], (System.currentTimeMillis() - startxtime) / 1000.0));
        output.accept(String.format(strings[88], (System.currentTimeMillis() - startxtime) / 1000.0));
        Log.logger.debug(String.format(strings[15], this.totalPoints));
        output.accept(String.format(strings[29], this.totalPoints));
        dumpTree(this.tree, this.context.getOutputFile());
        context.end();
        context.save();
        busy = false;
        Log.logger.info(strings[37] + DateTimeUtil.formatDurationFromMillis(startTime));
        System.out.println(strings[59]);
        System.out.println(strings[38]);
        return worker.getError();
    }

    private Box2 createHeader(Point3d corner, double size, int pointsPerInode, double cubicGranularity) {
        int depth = computeDepth(size, pointsPerInode, cubicGranularity);

        size = cubicGranularity * pointsPerInode;
        size *= Math.pow(2, depth);
        Box2 h = new Box2();
        h.setCorner(corner);
        h.setExtent(size / 2.0);
        return h;
    }

    private static int computeDepth(double axisLenOfOct, int pointsPerLeafOctant, double cubicGranularity) {
        final double ROOT_2 = Math.log(2);
        final double divs = axisLenOfOct / pointsPerLeafOctant / cubicGranularity;

        // number of halvings (log2 of divs) until an octant reaches the requested size
        int cutoffDepth = (int) Math.ceil(Math.log(divs) / ROOT_2);
        return cutoffDepth;
    }

    private void dumpTree(Octree tree, File cache) {
        try (PrintWriter dos = new PrintWriter(new BufferedOutputStream(new FileOutputStream(cache, true)))) {
            tree.getRoot().traverse(TraversalOrder.BREADTH_FIRST, task -> {
                OctreeNode node = (OctreeNode) task;
                node.getKey();
                long count = node.getPointCount();
                return true;
            });
        } catch (IOException e) {
            Log.logger.error(strings[51]);
            Log.logger.error(Log.stackTrace(e));
        } catch (Throwable e) {
            Log.logger.error(strings[80]);
            Log.logger.error(Log.stackTrace(e));
        }
    }

    private synchronized List<InputSource> prepare() {
        if (this.prepared == null) {
            this.prepared = createPrepared();
        }
        PreparedInput prepared = this.prepared;

        List<InputSource> retVal = prepared.inputs;

        if (this.scanExecutor == null) { // enter only once
            final Path bestPath = prepared.rootPath;
            Path best = this.getSettings().outputDir.getRoot();
            this.scanExecutor = DiskExecutors.forPath(bestPath);
            this.taskExecutor = DiskExecutors.forPath(best);
            this.copyExecutor = DiskExecutors.forPath(bestPath);
            this.singleExecutor = Executors.newSingleThreadExecutor();
            int writers = DiskExecutors.getPoolSize() + 1;
            int ex = Runtime.getRuntime().availableProcessors() - writers;
            if (ex < 1) {
                Log.logger.warn(strings[74]);
                ex = 1;
            }

            if (ex > this.getSettings().maxThreads) {
                Log.logger.warn(String.format(strings[44],
                        ex, writers, this.getSettings().maxThreads, writers));
                ex = this.getSettings().maxThreads;
            }

            this.threadCount = ex;
        }

        return retVal;
    }

    public static void appendToFile(String ds, String ye, String out) {
        try {
            BufferedWriter dos = new BufferedWriter(new FileWriter(new StringBuilder().append(ds).append(ye).append(strings[89]).toString(), true));
            dos.append(out);
            dos.close();
        } catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
        }
    }

    private static boolean processQueue(CountDownLatch latch, Queue<ChunkBuffer> queue, ArrayList<ChunkBuffer> pending, IndexBuilder builder, AtomicBoolean dumpFinished, MemoryLimiter settings, CacheLoader<Octree> context, ProgressListener2 progress, Consumer<String> output) {
        try {
            Map<OctreeNode, NodeBatch> nodeBatchMap = new HashMap<>();
            String ds = settings.outputDir.toString();
            long lastDump = System.currentTimeMillis();
            long copiedBytes = 0;
            int chunkCount = 0;
            long blockedNs = 0, copiedNs = 0;

            byte[] copyBuf = new byte[CHUNK_POINTS * settings.pointFormat.getPointSize()];

            while (!(dumpFinished.get() && queue.isEmpty())) {
                try {
                    long localSalt = System.nanoTime();
                    ChunkBuffer localUp = queue.poll();
                    if (localUp == null) {
                        continue;
                    }

                    if (localUp.started) {
                        String message = strings[11] + localUp.name;
                        appendToFile(ds, strings[68], message + "\n");
                        Log.logger.debug(message + "\n");
                        output.accept(message);
                        progress.chunkStarted(localUp.name);
                    }
                    blockedNs += System.nanoTime() - localSalt;

                    long copyStart = System.nanoTime();
                    int savedN = localUp.copyTo(nodeBatchMap, copyBuf);
                    if (savedN + localUp.skippedBytes() != localUp.totalBytes()) {
                        System.out.println();
                    }
                    copiedNs += System.nanoTime() - copyStart;
                    copiedBytes += savedN;
                    chunkCount++;
                    bytesSaved += localUp.skippedBytes();
                    bytesTotal += localUp.totalBytes();

                    if (localUp.finished) {
                        appendToFile(ds, strings[3], strings[66] + localUp.name + "\n");
                        Log.logger.debug(strings[46] + localUp.name + "\n");
                        output.accept(strings[46] + localUp.name);
                    }

                    addIfUnderLimit(pending, builder.getLimit(), localUp);

                    long currentTime = System.currentTimeMillis();
                    if (!queue.isEmpty() && currentTime <= lastDump + 10000L) {
                        continue;
                    }

                    double seconds = (currentTime - lastDump) / 1000.0;
                    int megabytes = (int) (copiedBytes / 1048576L);
                    chunkCount = 0;
                    copiedBytes = 0;
                    lastDump = currentTime;

                    List<NodeBatch> shuffled = nodeBatchMap.values().stream().collect(Collectors.toList());
                    Collections.sort(shuffled);
                    Deque<NodeBatch> shuffledDeque = new ArrayDeque<>(shuffled);
                    long pendingSize = shuffled.stream().mapToLong(NodeBatch::size).sum();

                    int flushedNodes = 0;
                    long flushedBytes = 0;

                    // write batches out to their nodes in sorted order until the cache fits
                    while (pendingSize > MAX_CACHE_BYTES) {
                        NodeBatch up = shuffledDeque.remove();
                        int bytes = up.size();
                        copiedBytes += bytes;
                        bytesProcessed += bytes;
                        pendingSize -= bytes;
                        ChunkBuffer.flush(up.getNode(), null, up);
                        nodeBatchMap.remove(up.getNode(), up);
                        flushedNodes++;
                        flushedBytes += bytes;
                    }
                } catch (IOException e) {
                    Log.logger.error(strings[55]);
                    Log.logger.error(Log.stackTrace(e));
                } catch (Exception e) {
                    Log.logger.error(strings[67]);
                    Log.logger.error(Log.stackTrace(e));
                }
            }

            flushStats(queue, settings, context, output, nodeBatchMap);
            return true;
        } catch (Throwable e) {
            Log.logger.error(strings[78]);
            Log.logger.error(Log.stackTrace(e));
            return false;
        } finally {
            latch.countDown();
        }
    }

    private static void flushStats(Queue<ChunkBuffer> queue, MemoryLimiter settings, CacheLoader<Octree> context, Consumer<String> output, Map<OctreeNode, NodeBatch> nodeBatchMap) throws IOException, FileNotFoundException {
        long dumpStart = System.currentTimeMillis();

        List<NodeBatch> shuffledList = nodeBatchMap.values().stream().collect(Collectors.toList());
        long totalSize = shuffledList.stream().mapToLong(NodeBatch::size).sum();

        Log.logger.debug(String.format(strings[72], totalSize, shuffledList.size()));
        writeData(settings, context, shuffledList);

        Duration dumpLogDuration = Duration.ofMillis(System.currentTimeMillis() - dumpStart);
        Log.logger.debug(String.format(strings[5], dumpLogDuration.toString()));
        output.accept(String.format(strings[18], dumpLogDuration.toString()));
        Log.logger.debug(String.format(strings[13], bytesProcessed));
        output.accept(String.format(strings[53], bytesProcessed));
        Log.logger.debug(String.format(strings[10], bytesProcessed / 20L));
        output.accept(String.format(strings[63], bytesProcessed / 20L));
        Log.logger.debug(String.format(strings[79], queue.size()));
        output.accept(String.format(strings[95], queue.size()));
    }

    private static void writeIndex(MemoryLimiter settings, List<NodeBatch> shuffledList) throws IOException, FileNotFoundException {
        File indexFile = settings.outputDir.resolve(strings[6]).toFile();
        File dataFile = settings.outputDir.resolve(strings[22]).toFile();
        AppPaths.prepareFile(dataFile);
        AppPaths.prepareFile(indexFile);

        try (PrintWriter idxOut = new PrintWriter(new BufferedOutputStream(new FileOutputStream(indexFile)));
             BufferedOutputStream dataOut = new BufferedOutputStream(new FileOutputStream(dataFile))) {
            long offset = 0;
            for (NodeBatch up : shuffledList) {
                final int size = up.size();
                bytesProcessed += size;

                final OctreeNode node = up.getNode();
                final long inodeGranularity = node.getPointCount();

                if (!node.getFile().exists() && inodeGranularity <= settings.maxMergedPoints) {
                    idxOut.printf(strings[20], node.getKey(), offset, size);
                    up.writeTo(dataOut);
                    offset += size;
                } else {
                    ChunkBuffer.flush(node, null, up);
                }
            }
            dataOut.flush();
        }
    }

    private static void writeData(MemoryLimiter settings, CacheLoader<Octree> context, List<NodeBatch> shuffledList) throws IOException, FileNotFoundException {
        File inputFile = settings.outputDir.resolve(settings.pointFormat.getFileType().getFileName()).toFile();
        AppPaths.prepareFile(inputFile);
        Log.logger.info(strings[8] + inputFile);
        long bytes;
        try (DataOutputStream os = new DataOutputStream(new FileOutputStream(inputFile))) {
            ByteArrayOutputStream headerBuffer = new ByteArrayOutputStream();

            context.layout = CacheLoader.INDEXED;
            HeaderSummary stats = writeHeader(shuffledList, settings.maxMergedPoints, headerBuffer);

            long bytesWritten = stats.bytes;
            context.entryCount = (int) stats.count;
            context.headerBuffer = headerBuffer;
            context.dataSize = bytesWritten;
            context.dataWriter = () -> {
                long byteswritten = 0;
                try {
                    for (NodeBatch up : shuffledList) {
                        int size = up.size();
                        OctreeNode node = up.getNode();
                        long inodeGranularity = node.getPointCount();

                        if (!node.getFile().exists() && inodeGranularity <= settings.maxMergedPoints) {
                            up.writeTo(os);
                            byteswritten += size;
                        }
                    }
                } catch (IOException e) {
                    Log.logger.debug(Log.stackTrace(e));
                }
                return byteswritten;
            };
            context.prepareWrite();
            bytes = context.write(os, ignored -> {
            });
            Log.logger.info(strings[45] + bytes + strings[12]);
        }

        long len = inputFile.length();
        if (bytes == len) {
            return;
        }
        if (len > context.settings.maxFileSize) {
            Log.logger.error(strings[81] + bytes + strings[76] + len + strings[61]);
            return;
        }
        Log.logger.error(strings[23] + bytes + strings[75] + len + strings[64]);
    }

    private static HeaderSummary writeHeader(List<NodeBatch> shuffledList, long localSettings, ByteArrayOutputStream headerBuffer) throws IOException {
        DataOutputStream dos = new DataOutputStream(headerBuffer);
        int nodeCount = 0;
        long bytesWritten = 0L;
        for (NodeBatch up : shuffledList) {
            final int targetA = up.size();
            bytesProcessed += targetA;
            final OctreeNode node = up.getNode();
            final long inodeGranularity = node.getPointCount();

            if (node.getFile().exists() || inodeGranularity > localSettings) {
                ChunkBuffer.flush(node, null, up);
            } else {
                dos.writeLong(node.getId());
                dos.writeInt((int) bytesWritten);
                dos.writeInt(targetA);

                bytesWritten += targetA;
                ++nodeCount;
            }
        }
        return new HeaderSummary(bytesWritten, nodeCount);
    }

    public CompletableFuture<PreparedInput> prepareAsync() {
        return CompletableFuture.supplyAsync(this::createPrepared);
    }

    private PreparedInput createPrepared() {
        SourceMode buildMode = getMode();
        List<InputSource> dsp = buildMode.listInputs(this, this.getSettings());
        if (dsp.isEmpty()) {
            return new PreparedInput(null, null);
        }

        Path bestPath;
        switch (buildMode) {
            case PTS:
            case LOCATORS:
            case MULTI_SOURCE:
                bestPath = this.getSettings().inputPath.getRoot();
                break;
            case E57:
                bestPath = this.getSettings().files.get(0).getFile().toPath().getRoot();
                break;
            default:
                bestPath = null;
                break;
        }
        return new PreparedInput(dsp, bestPath);
    }

    public static void main(String[] targets) {
        double startTime = System.currentTimeMillis();
        Resources.instance.initialize();

        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));

        // first loop - input path
        Path inputpath = null;
        while (inputpath == null) {
            System.out.println(strings[82]);
            try {
                inputpath = Paths.get(reader.readLine());
                if (!inputpath.toFile().exists()) {
                    System.out.println(strings[1]);
                    inputpath = null;
                }
            } catch (InvalidPathException e) {
                System.out.println(strings[2]);
                inputpath = null;
            } catch (IOException e) {
                Log.logger.debug(Log.stackTrace(e));
            }
        }

        // second loop - output path, must not exist or be empty
        Path outputPath = null;
        while (outputPath == null) {
            System.out.println(strings[47]);
            try {
                outputPath = Paths.get(reader.readLine());
                if (outputPath.toFile().exists() && outputPath.toFile().listFiles().length > 0) {
                    System.out.println(strings[48]);
                    outputPath = null;
                }
            } catch (InvalidPathException e) {
                System.out.println(strings[56]);
                outputPath = null;
            } catch (IOException e) {
                Log.logger.debug(Log.stackTrace(e));
            }
        }

        MemoryLimiter settings = new MemoryLimiter();
        settings.files = null;
        settings.outputDir = outputPath;
        settings.label = "";
        settings.inputPath = inputpath;
        settings.angleRange = new AngleRange(0.0, 0.0);
        settings.setQuality(50);
        settings.offset = 0.0;
        settings.preset = Preset.STANDARD;
        settings.filterMode = RenderStyle.octreeFilterPointQuality;
        settings.granularity = 0.003f;
        settings.tolerance = 0.001f;
        settings.maxLevel = 4;
        settings.midLevel = 2;
        settings.minLevel = 1;
        settings.filterDuplicates = true;
        settings.maxMergedPoints = 200;
        settings.pointsPerNode = 200;
        settings.compress = true;
        settings.maxThreads = Runtime.getRuntime().availableProcessors() - 2;
        settings.pointFilter = it -> it.getValue() != -1;
        settings.mode = SourceMode.LOCATORS;
        settings.date = new Date();
        parseArgs(settings, targets);

        IndexBuilder builder = new IndexBuilder(settings);
        ProgressListener2 progress = new ProgressLogger();

        Runnable consolechecker = () -> {
        };

        ScheduledFuture<?> task = Executors.newSingleThreadScheduledExecutor()
                .scheduleAtFixedRate(consolechecker, 10000L, 100L, TimeUnit.MILLISECONDS);

        CountDownLatch latch = new CountDownLatch(1);
        builder.buildAsync(progress, System.out::println)
                .thenAccept(builtTree -> latch.countDown());

        try {
            latch.await();
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }

        String sn = DateTimeUtil.formatDurationFromMillis(Log.startTime);
        task.cancel(false);

        System.out.println(strings[32]);
        Log.logger.info(strings[39] + sn);
        System.out.printf(strings[83]);
        try {
            reader.read();
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
        }
        System.exit(0);
    }

    private static void parseArgs(MemoryLimiter settings, String[] argst) {
        for (int index = 0; index < argst.length; index++) {
            String arg = argst[index];
            if (arg.equals(strings[73])) {
                index++;
                try {
                    settings.setQuality(Integer.parseInt(argst[index]));
                } catch (NumberFormatException e) {
                    System.out.println(strings[31] + argst[index]);
                }
            } else if (arg.equals(strings[54])) {
                settings.filterDuplicates = !settings.filterDuplicates;
            } else if (arg.equals(strings[4])) {
                index++;
                try {
                    settings.pointsPerNode = Integer.parseInt(argst[index]);
                } catch (NumberFormatException e) {
                    System.out.println(strings[24] + argst[index]);
                }
            } else if (arg.equals(strings[41])) {
                index++;
                try {
                    settings.granularity = Float.parseFloat(argst[index]);
                } catch (NumberFormatException e) {
                    System.out.println(strings[92] + argst[index]);
                }
            } else if (arg.equals(strings[50])) {
                settings.compress = !settings.compress;
            }
        }
    }

    public static void setPrefix(String prefix) {
        IndexBuilder.prefix = prefix;
    }

    public static String getPrefix() {
        return IndexBuilder.prefix;
    }
}
