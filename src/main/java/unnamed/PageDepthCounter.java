/*
 * Loads a tree from a directory path, counts for every leaf how many of its depth keys fall at
 * each depth, and logs the merged totals with median and mean entry counts. The constructor sets
 * up console and file logging, then reads the tree and the header's node count; main runs
 * countDepthsWithProgress only when a tree was loaded. countDepthsWithProgress collects the
 * leaves, runs countDepths on each in parallel and sums the per-leaf maps by depth. As a side
 * effect, countDepths records in pageCounts each leaf that has depth zero or depths above
 * nodeCount, and main reports these afterwards.
 */
package unnamed;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.LongStream;

public class PageDepthCounter {
    private static final String tag;
    private DumpTree root;
    /**
     * Node count read from the loaded header; countDepths treats any depth above it as an anomaly.
     */
    private short         nodeCount;
    /**
     * Maps a leaf to its number of anomalous depth keys; concurrent because countDepths writes to
     * it from parallel stream threads.
     */
    private Map<LeafNode, Long> pageCounts;
    /**
     * Number of leaves collected by countDepthsWithProgress, so it is only set once that method
     * has run.
     */
    private int pageTotal;
    private Logger        logger;
    private Path          outputPath;
    /**
     * Static, so one setting governs every instance, clearHandlers, closeHandlers and the path
     * choice in main.
     */
    private static boolean quiet;
    /**
     * Message table built once in the static initializer; every log text in the class is looked up
     * here by index.
     */
    private static final String[] strings;
    
    static {
        // Decode the string table.
        final String[] $decoded = new String[35];
        int $count = 0;
        String $encoded = "";
        int $encodedLength = "".length();
        // Each segment's length comes from the encoded text itself: the first uses this starting
        // value, and after each segment the character at the new position gives the next length.
        char $segmentLength = '\u0016';
        int $position = -1;
        // Resets quiet before any instance exists, so constructors and main start out verbose
        // unless something changes it.
        setQuiet(false);
        int $key = 119;
        boolean $lastBlock = false;
        while (true) {
            ++$position;
            // The position starts at -1 so this first increment lands on 0; later increments step
            // past the length character.
            final char[] $chars = $encoded.substring($position, $position + $segmentLength).toCharArray();
            int $index = 0;
            do {
                final int $mask;
                switch ($index % 7) {
                    case 0:
                        $mask = 122;
                        break;
                    case 1:
                        $mask = 96;
                        break;
                    case 2:
                        $mask = 123;
                        break;
                    case 3:
                        $mask = 80;
                        break;
                    case 4:
                        $mask = 40;
                        break;
                    case 5:
                        $mask = 29;
                        break;
                    default:
                        $mask = 54;
                        break;
                }
                // Each character is XORed with the block key combined with one of seven masks,
                // chosen by the character's index modulo 7.
                $chars[$index] = (char) ($chars[$index] ^ ($key ^ $mask));
                ++$index;
            } while ($index < $chars.length);
            $decoded[$count++] = new String($chars).intern();
            if (($position += $segmentLength) < $encodedLength) {
                $segmentLength = $encoded.charAt($position);
                continue;
            }
            if ($lastBlock) {
                break;
            }
            // When the first block is used up, the loop switches once to a second block with its
            // own key and starting length, and stops when that one is used up too.
            $encoded = "";
            $encodedLength = "".length();
            $segmentLength = '\u0012';
            $position = -1;
            $key = 58;
            $lastBlock = true;
        }
        strings = $decoded;
        // Set only after strings is assigned, since it reads from the table.
        tag = PageDepthCounter.strings[19];
    }
    
    public PageDepthCounter(final Path xmlPath) {
        final boolean $verbose = isVerbose();
        this.pageCounts = new ConcurrentHashMap<LeafNode, Long>();
        // Removes the root logger's handlers so records are not also printed by the default
        // console handler.
        clearHandlers(Logger.getLogger(""));
        this.logger = Logger.getLogger(PageDepthCounter.strings[9]);
        clearHandlers(this.logger);
        boolean $load = true;
        // A path that is not a directory still gets logging set up, but nothing is loaded, root
        // stays null and isLoaded reports false.
        if (!xmlPath.toFile().isDirectory()) {
            this.logInfo(xmlPath + PageDepthCounter.strings[1]);
            $load = false;
        }
        final String $xml = findProjectName(xmlPath);
        // The log file sits next to the code location and is named after the project directory
        // found by findProjectName.
        this.outputPath = getJarDirectory().resolve($xml + PageDepthCounter.strings[15]).toAbsolutePath();
        final ConsoleHandler $consoleHandler = new ConsoleHandler();
        $consoleHandler.setLevel(Level.FINEST);
        // Line marker for ConsoleFormatter: a newline on Unix, a carriage return elsewhere.
        final String $marker = Platform.isUnix() ? "\n" : "\r";
        $consoleHandler.setFormatter(new ConsoleFormatter(this, $marker));
        this.logger.addHandler($consoleHandler);
        this.logger.setLevel(Level.FINEST);
        this.logInfo(PageDepthCounter.strings[12], this.outputPath);
        try {
            final FileHandler $fileHandler = new FileHandler(this.outputPath.toString());
            // FINE filters out FINEST, so the per-leaf progress messages reach only the console.
            $fileHandler.setLevel(Level.FINE);
            $fileHandler.setFormatter(new FileFormatter(this));
            this.logger.addHandler($fileHandler);
        }
        catch (SecurityException | IOException $file) {
            // If the file cannot be opened, logging continues on the console handler alone.
            this.logWarning(PageDepthCounter.strings[22]);
            this.logWarning(Log2.stackTrace($file));
        }
        if ($load) {
            final JobBuilder<DumpTree> $xmlLoader = new JobBuilder<>(DumpTree.class, xmlPath);
            DumpTree $nodes = null;
            try {
                $nodes = $xmlLoader.read();
            }
            catch (Exception $file2) {
                this.logWarning(PageDepthCounter.strings[16]);
                this.logWarning(Log2.stackTrace($file2));
            }
            // The node count is read from the loader's header whether or not the read succeeded.
            final short $nodeCount = $xmlLoader.header.nodeCount;
            // An empty node count on a loaded tree returns early in verbose mode, leaving root
            // null; in quiet mode the tree is still kept.
            if ($nodes != null && $nodeCount <= 0) {
                this.logWarning(PageDepthCounter.strings[11] + xmlPath + PageDepthCounter.strings[10]);
                if ($verbose) {
                    return;
                }
            }
            this.nodeCount = $nodeCount;
            this.root = $nodes;
        }
    }
    
    /**
     * Removes each handler from a snapshot array, so removing does not disturb the iteration; the
     * flag alternates between a bounds check and one removal.
     */
    private void clearHandlers(final Logger $logger) {
        final Handler[] $handlers = $logger.getHandlers();
        int $index = 0;
        // In quiet mode the first handler is removed before the bounds check.
        boolean $flag = !isQuiet();
        while (true) {
            if ($flag) {
                if ($index >= $handlers.length) {
                    return;
                }
                $flag = false;
                continue;
            }
            $logger.removeHandler($handlers[$index]);
            ++$index;
            $flag = true;
        }
    }
    
    /**
     * Returns the directory holding the code source; if its location cannot be turned into a URI,
     * the directory comes from a system property instead.
     */
    private Path getJarDirectory() {
        try {
            return Paths.get(PageDepthCounter.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent();
        }
        catch (URISyntaxException $uri) {
            return Paths.get(System.getProperty(PageDepthCounter.strings[17]));
        }
    }
    
    /**
     * Walks up the path, returning the first file name that is not one of three skipped names; for
     * a path ending proj/S where S is skipped, it returns proj.
     */
    private static String findProjectName(Path $path) {
        String $name;
        do {
            $name = $path.getFileName().toString();
            $path = $path.getParent();
        } while (PageDepthCounter.strings[28].equals($name) || PageDepthCounter.strings[27].equals($name) || $name.equals(PageDepthCounter.strings[20]));
        return $name;
    }
    
    /**
     * The extra arguments go into the log record as parameters, which the handler's formatter
     * fills into the message.
     */
    void logWarning(final String $message, final Object... $args) {
        this.logger.log(Level.WARNING, $message, $args);
    }
    
    void logSevere(final String $message, final Object... $args) {
        this.logger.log(Level.SEVERE, $message, $args);
    }
    
    void logFinest(final String $message, final Object... $args) {
        this.logger.log(Level.FINEST, $message, $args);
    }
    
    void logInfo(final String $message, final Object... $args) {
        this.logger.log(Level.INFO, $message, $args);
    }
    
    public static void main(final String... $args) {
        final boolean $verbose = isVerbose();
        String $xml;
        // A single argument is used only in verbose mode; otherwise, and for any other argument
        // count, the built-in default path is used.
        if ($args.length == 1) {
            $xml = $args[0];
            if (!$verbose) {
                $xml = PageDepthCounter.strings[26];
            }
        }
        else {
            $xml = PageDepthCounter.strings[26];
        }
        final Path $path = Paths.get($xml);
        final PageDepthCounter $c = new PageDepthCounter($path);
        try {
            if ($c.isLoaded()) {
                final long $tp = System.currentTimeMillis();
                final Map<Integer, Long> $counts = $c.countDepthsWithProgress(($completed, $total) -> {
                    // Report every 100 leaves and on completion.
                    if ($completed < $total && $completed % 100 != 0) {
                        return;
                    }
                    $c.logFinest(PageDepthCounter.strings[31], 100.0 * $completed / $total, $completed, $total);
                });
                $c.logInfo(PageDepthCounter.strings[14], $c.countNodes(), Log2.formatElapsedSince($tp));
                $c.logInfo(PageDepthCounter.strings[3], $counts.size());
                // Logs the header's node count when the number of distinct depths found differs
                // from it.
                if ($counts.size() != $c.nodeCount) {
                    $c.logInfo(PageDepthCounter.strings[21] + $c.nodeCount);
                }
                if ($counts.containsKey(0)) {
                    final String $val = String.valueOf($counts.get(0));
                    $c.logInfo(PageDepthCounter.strings[23] + $val + PageDepthCounter.strings[13]);
                }
                // Depth lines are logged in ascending depth order, each formatted by formatEntry.
                $counts.entrySet().stream().sorted(Comparator.comparing(Map.Entry::getKey)).map(PageDepthCounter::formatEntry).forEach(e -> $c.logInfo(e));
                final Map<LeafNode, Long> $pages = $c.pageCounts;
                // Reports how many leaves had anomalies against the total leaf count, then each
                // such leaf's name with its anomaly count.
                if (!$pages.isEmpty()) {
                    final int $knownRaw = $pages.size();
                    final int $raw = $c.pageTotal;
                    $c.logInfo(PageDepthCounter.strings[34] + $knownRaw + PageDepthCounter.strings[29] + $raw);
                    $c.logInfo($pages.entrySet().stream().map($entry -> $entry.getKey().getName() + "" + String.valueOf((Object) $entry.getValue())).collect(Collectors.joining(PageDepthCounter.strings[25], PageDepthCounter.strings[6], PageDepthCounter.strings[0])));
                }
                // Holds the median, the mean and the mean of the upper half of the per-leaf entry
                // counts.
                final long[] $stats = $c.computeStats();
                $c.logInfo(PageDepthCounter.strings[8], $stats[0]);
                $c.logInfo(PageDepthCounter.strings[30], $stats[1]);
                $c.logInfo(PageDepthCounter.strings[32], $stats[2]);
                $c.logInfo(PageDepthCounter.strings[33]);
                if (!$verbose) {
                    $c.logWarning(PageDepthCounter.strings[7]);
                }
            }
            else {
                $c.logWarning(PageDepthCounter.strings[7]);
            }
        }
        catch (Exception $ex) {
            $c.logWarning(PageDepthCounter.strings[5]);
            $c.logWarning(Log2.stackTrace($ex));
        }
        $c.logInfo(PageDepthCounter.strings[24], $c.outputPath.toString());
        $c.closeHandlers();
        ProcessRunner.promptChar(System.in, PageDepthCounter.strings[2]);
        if (Config.current() == null) {
            return;
        }
        // Restores quiet to the value it had when main started.
        setQuiet(!$verbose);
    }
    
    /**
     * Closes handlers as well as removing them, so the file handler flushes and releases its file
     * before the prompt.
     */
    private void closeHandlers() {
        final Handler[] $handlers = this.logger.getHandlers();
        int $index = 0;
        // In quiet mode the first handler is closed before the bounds check.
        boolean $flag = !isQuiet();
        while (true) {
            if ($flag) {
                if ($index >= $handlers.length) {
                    return;
                }
                $flag = false;
                continue;
            }
            final Handler $h = $handlers[$index];
            this.logger.removeHandler($h);
            $h.close();
            ++$index;
            $flag = true;
        }
    }
    
    private boolean isLoaded() {
        if (this.root != null) {
            return true;
        }
        return false;
    }
    
    private long countNodes() {
        return this.root.getRootNode().countNodes();
    }
    
    private static String formatEntry(final Map.Entry<Integer, Long> $e) {
        return MessageFormat.format(PageDepthCounter.strings[4], $e.getKey(), $e.getValue());
    }
    
    private long[] computeStats() {
        // The array is sized by getLeafCount and filled in forEachLeaf order, one entry count per
        // leaf.
        final int $count = (int)this.root.getLeafCount();
        final long[] $longs = new long[$count];
        final AtomicInteger $index = new AtomicInteger();
        final AtomicLong $sum = new AtomicLong(0L);
        this.root.getRootNode().forEachLeaf($visitable -> {
            final long $depth = ((LeafNode)$visitable).getEntryCount();
            $longs[$index.getAndIncrement()] = $depth;
            $sum.addAndGet($depth);
            return true;
        });
        Arrays.sort($longs);
        // Median is the element at count/2; for sorted counts 1,2,3,4 that is 3, the mean 2.5
        // truncates to 2, and the upper half 3,4 gives 3.
        return new long[] { $longs[$count / 2], (long)LongStream.of($longs).average().orElse(0.0), (long)LongStream.of(Arrays.copyOfRange($longs, $count / 2, $count)).average().orElse(0.0) };
    }
    
    private Map<Integer, Long> countDepthsWithProgress(final ProgressListener3 $listener) {
        final int $total = (int)this.root.getRootNode().countLeaves();
        // Leaves are gathered into a list first so the parallel stream can split the work.
        final List<LeafNode> $list = new ArrayList<LeafNode>($total);
        this.root.getRootNode().forEachLeaf($v -> {
            $list.add((LeafNode)$v);
            return true;
        });
        this.pageTotal = $list.size();
        final AtomicInteger $count = new AtomicInteger(0);
        final BiConsumer<Map<Integer, Long>, Map<Integer, Long>> $merge = ($master, $sub) -> $sub.forEach((depth, amount) -> $master.merge(depth, amount, (l1, l2) -> l1 + l2));
        // The listener is called on worker threads; the atomic counter gives each call a distinct
        // completed value, though calls may arrive out of order.
        return $list.parallelStream().map(this::countDepths).map(($rm) -> {
            $listener.onProgress($count.incrementAndGet(), $total);
            return $rm;
        }).collect(HashMap::new, $merge, $merge);
    }
    
    /**
     * Loads the leaf, counts its depth keys per depth and always releases the leaf afterwards,
     * whether counting succeeded or failed.
     */
    private Map<Integer, Long> countDepths(final LeafNode $leaf) {
        try {
            $leaf.load();
            final Map<Integer, Long> $depthMap = $leaf.streamDepthKeys(1, false).collect(Collectors.groupingBy(DepthKey::getDepth, Collectors.counting()));
            // Depths beyond the node count, or zero, are anomalies.
            final long $anomaly = $depthMap.entrySet().stream().filter($entry -> $entry.getKey() > this.nodeCount || $entry.getKey() == 0).mapToLong(Map.Entry::getValue).sum();
            // With nodeCount 3 and counts {0=2,2=5,4=1}, depths 0 and 4 add up to an anomaly of 3
            // and the leaf is recorded.
            if ($anomaly > 0L) {
                this.pageCounts.put($leaf, $anomaly);
            }
            return $depthMap;
        }
        catch (Exception $ex) {
            final String $content = $leaf.getName();
            this.logInfo(PageDepthCounter.strings[18] + $content);
            this.logSevere(Log2.stackTrace($ex), new Object[0]);
        }
        finally {
            $leaf.release(true);
        }
        return new HashMap<Integer, Long>();
    }
    
    public static void setQuiet(final boolean $quiet) {
        PageDepthCounter.quiet = $quiet;
    }
    
    public static boolean isQuiet() {
        return PageDepthCounter.quiet;
    }
    
    public static boolean isVerbose() {
        return !isQuiet();
    }
}
