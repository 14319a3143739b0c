/*
 * Builds a report for one directory: the constructor routes a named logger to the console and to a
 * log file beside the application, then loads a CacheIndex tree from that directory. main then
 * calls countByDepth, which loads every node in parallel and merges per-depth descendant counts
 * into one map, recording nodes with counted entries in pageCounts and setting nodeCount on the
 * way. After that, computeStats derives median and averages of node page counts. pageCounts and
 * nodeCount are only valid after countByDepth has run, so main reads them afterwards.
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

/**
 * Creates a log with some stats for a specified directory.
 */
public class StatsReporter {

	private static final String presetMessage;

	private static boolean silent;
	
	private CacheIndex root;
	private Path outputFile;

	private Logger logger;

	/**
	 * Taken from the cache header; isCountedEntry counts depths beyond it.
	 */
	private short maxDepth;

	// filled from a parallel stream, so it has to be thread-safe
	private Map<Node2, Long> pageCounts = new ConcurrentHashMap<>();

	/**
	 * Set by countByDepth to the number of visited nodes; zero before that call.
	 */
	private int nodeCount;

	private final static String[] messages;

	static {

		setSilent(false);

		String[] decoded = new String[35];
		int count = 0;

		// The second call starts at the index returned by the first, so both segment lists land
		// one after another in the array.
		count = decode(decoded, count, "", 18, 11);
		decode(decoded, count, "", 8, 108);

		messages = decoded;
		presetMessage = messages[26];
	}

	/**
	 * Decodes the length-prefixed segments of an encoded string into the target array.
	 *
	 * @return the next free index of the target array
	 */
	private static int decode(String[] target, int index, String data, int firstLength, int key) {

		// Data holds segments, each after the first preceded by one char giving its length; pos
		// starts at -1 so the first increment lands on index 0.
		int length = firstLength;
		int pos = -1;

		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + length).toCharArray();

			int k = 0;
			do {
				// Each char is XORed with the key combined with a position-dependent mask.
				chars[k] = (char) (chars[k] ^ (key ^ mask(k)));
				k++;
			} while (k < chars.length);

			target[index++] = new String(chars).intern();

			pos += length;
			if (pos >= data.length()) {
				return index;
			}
			// The length char is skipped by the pos++ at the top of the next pass.
			length = data.charAt(pos);
		}
	}

	/** Rolling mask value for the given character position */
	private static int mask(int position) {

		// The mask repeats every seven positions, so position 8 gets the same value as position 1.
		switch (position % 7) {
			case 0:
				return 98;
			case 1:
				return 93;
			case 2:
				return 26;
			case 3:
				return 59;
			case 4:
				return 115;
			case 5:
				return 109;
			default:
				return 22;
		}
	}

	/** Sets the silent flag */
	public static void setSilent(boolean silent) {

		StatsReporter.silent = silent;
	}

	public static boolean isSilent() {

		return silent;
	}

	public static boolean isLoud() {

		return !isSilent();
	}

	public StatsReporter (Path dir) {
		
		boolean loud = isLoud();

		// With the root's handlers gone, records passed up to the parent logger are not printed a
		// second time.
		removeHandlers(Logger.getLogger(""));
		
		logger = Logger.getLogger(messages[8]);
		removeHandlers(logger);
		
		boolean doContinue = true;
		
		if (!dir.toFile().isDirectory()) {
			info(dir + messages[10]);
			doContinue = false;
		}

		String dirName = getDirName(dir);

		// The log file is written next to the application's code location, named after the scanned
		// directory.
		this.outputFile = getAppDir().resolve(dirName + messages[33])
				.toAbsolutePath();
		
		Handler handler = new ConsoleHandler();

		handler.setLevel(Level.FINEST);
		StringBuilder separator = new StringBuilder();

		if (Environment.usesLineFeed()) {
			separator.append('\n');
		} else {
			separator.append('\r');
		}
		// The formatter's line ending depends on the Environment check.
		handler.setFormatter(new ConsoleFormatter(this, separator.toString()));

		logger.addHandler(handler);
		logger.setLevel(Level.FINEST);

		info(messages[20], outputFile);

		try {
			FileHandler fileHandler = new FileHandler(outputFile.toString());
			// FINE excludes the FINEST progress traces, so those reach only the console.
			fileHandler.setLevel(Level.FINE);
			fileHandler.setFormatter(new FileFormatter(this));
			logger.addHandler(fileHandler);

		} catch (SecurityException | IOException ex) {
			warn(messages[24]);
			warn(Log.stackTrace(ex));
		}
		
		// Handlers are set up even for an invalid directory, so main can still log and close them;
		// root stays null and hasTree reports false.
		if (!doContinue)
			return;

		CacheLoader<CacheIndex> cl = new CacheLoader<>(CacheIndex.class, dir);

		CacheIndex ci = null;

		try {
			ci = cl.load();

		} catch (Exception ex) {
			warn(messages[31]);
			warn(Log.stackTrace(ex));
		}

		// Read even when load failed, so the header must be populated by the loader regardless.
		short maxDepth = cl.header.maxDepth;

		if (ci != null && maxDepth <= 0) {
			warn(messages[12] + dir + messages[15]);
			
			// In loud mode a non-positive depth aborts with root left null; in silent mode the
			// tree is kept.
			if (loud) {
				return;
			}
		}

		this.maxDepth = maxDepth;
		this.root = ci;
	}

	/** Removes all handlers from a logger
	 *
	 * @param log --- logger to be forced to output messages one way */
    private void removeHandlers(Logger log)  {
        // Iterates over the returned array rather than the live handler list while removing.
        Handler[] handlers = log.getHandlers();

		for (int i = 0; i < handlers.length; i++) {
			log.removeHandler(handlers[i]);
		}
	}

	private Path getAppDir() {
		
		try {
			return Paths.get(StatsReporter.class.getProtectionDomain().getCodeSource().getLocation().toURI())
					.getParent();
		
		} catch (URISyntaxException ex) {
			return Paths.get(System.getProperty(messages[18]));
		}
	}

	/** Returns the last path name component that isn't one of the skipped names */
	private static String getDirName (Path path) {

		// Walks up one parent per pass, skipping names that match any of the three messages, and
		// returns the first other name.
		do {
			String dirName = path.getFileName().toString();

			path = path.getParent();

			if (!messages[25].equals(dirName)
					&& !messages[22].equals(dirName) && !dirName.equals(messages[13])) {
				return dirName;
			}
		} while (true);
	}

	void warn(String msg, Object... params) {

		logger.log(Level.WARNING, msg, params);
	}
	
	void error(String msg, Object... params) {

		logger.log(Level.SEVERE, msg, params);
	}

	void trace(String msg, Object... params) {

		logger.log(Level.FINEST, msg, params);
	}

	void info(String msg, Object... params) {

		logger.log(Level.INFO, msg, params);
	}

	public static void main(String ... args) {
		
		String program;
		
		boolean wasLoud = isLoud();
		
		// In silent mode the argument is ignored and the default path is used.
		if (args.length == 1) {
			program = args[0];
			
			if (!wasLoud) {
				program = messages[32];
			}
			
		} else {
			program = messages[32];
		}
					
		Path dir = Paths.get(program);
		StatsReporter reporter = new StatsReporter(dir);

		try {
			if (reporter.hasTree()) {
				long t = System.currentTimeMillis();
	
				Map<Integer, Long> countByDepth = reporter.countByDepth((i, j) -> {
	
					// With j of 250, traces fire at steps 100, 200 and 250.
					if (i >= j || i % 100 == 0) { // report every 100 steps and at the end
						reporter.trace(messages[34],
								100.0d * i / j, i, j);
					}
				});
	
				reporter.info(messages[30],
							  reporter.getNodeTotal(), Log.elapsed(t));
	
				reporter.info(messages[27], countByDepth.size());
	
				// Notes when the number of distinct depths found differs from the header's
				// maximum.
				if (countByDepth.size() != reporter.maxDepth) {
					reporter.info(messages[7]
								  + reporter.maxDepth);
				}
	
				if (countByDepth.containsKey(0)) {
					reporter.info(messages[16]
								  + countByDepth.get(0) + messages[9]);
				}
	
				countByDepth.entrySet().stream()
						.sorted(Comparator.comparing(Map.Entry::getKey))
						.map(StatsReporter::formatEntry)
						.forEach(reporter::info);
	
				Map<Node2, Long> pageCounts = reporter.pageCounts;
	
				if (!pageCounts.isEmpty()) {
					int entries = pageCounts.size();
					int nodeSize = reporter.nodeCount;
	
					reporter.info(messages[4] + entries
								  + messages[23] + nodeSize);
	
					String msgs = pageCounts.entrySet().stream()
							.map(entry -> entry.getKey().getId() + "" + entry.getValue())
							.collect(Collectors.joining(messages[5], messages[21], messages[1]));
	
					reporter.info(msgs);
				}
	
				long[] stats = reporter.computeStats();
	
				reporter.info(messages[17], stats[0]);
				reporter.info(messages[19], stats[1]);
				reporter.info(messages[6], stats[2]);
				reporter.info(messages[0]);
	
				if (!wasLoud) {
					reporter.warn(messages[3]);
				}
	
			} else {
				reporter.warn(messages[3]);
			}
		} catch (Exception e) {
			reporter.warn(messages[14]);
			reporter.warn(Log.stackTrace(e));
		}

		reporter.info(messages[11], reporter.outputFile.toString());
		reporter.closeHandlers();
		
		ProcessRunner.promptChar(System.in, messages[2]);
		
		if (null == AppState.current()) {
			return;
		}

		// Restores the silent flag to its value at start, but only when an application state
		// exists.
		setSilent(!wasLoud);
	}

	private void closeHandlers() {

		Handler[] handlers = logger.getHandlers();

		for (int i = 0; i < handlers.length; i++) {
			Handler h = handlers[i];

			// Removing before closing keeps later log calls from reaching a closed handler;
			// closing flushes the file.
			logger.removeHandler(h);

			h.close();
		}
	}

	private boolean hasTree() {

		if (root != null) {
			return true;
		}

		return false;
	}

	private long getNodeTotal() {

		return root.getNodes().totalCount();
	}

	private static String formatEntry(Map.Entry<Integer, Long> entry) {

		return MessageFormat.format(messages[28],
									entry.getKey(), entry.getValue());
	}

	private long[] computeStats() {

		// The array is sized from nodeCount(), and the visitor fills it in visit order.
		int nSize = (int) root.nodeCount();

		long[] sizes = new long[nSize];

		AtomicInteger i = new AtomicInteger();
		AtomicLong sum = new AtomicLong(0);

		root.getNodes().visit(node -> {
			long pageCount = node.getPageCount();

			sizes[i.getAndIncrement()] = pageCount;

			sum.addAndGet(pageCount);

			return true;
		});

		Arrays.sort(sizes);

		// Returns median, mean and mean of the upper half; for sorted sizes {1,2,3,4,10}, n/2 is
		// 2, giving 3, 20/5 = 4 and (3+4+10)/3 truncated to 5.
		return new long[]{sizes[nSize / 2],
						  (long) LongStream.of(sizes).average().orElse(0),
						  (long) LongStream.of(Arrays.copyOfRange(sizes, nSize / 2, nSize)).average()
								  .orElse(0)
		};
	}

	/**
	 * Counts nodes at each depth level.
	 *
	 * @return HashMap<Integer, Long>
	 */
	private Map<Integer, Long> countByDepth(ProgressListener3 listener) {

		int rootSize = (int) root.getNodes().size();
		List<Node2> nodes = new ArrayList<>(rootSize);

		root.getNodes().visit(node -> {
			nodes.add(node);
			return true;
		});

		nodeCount = nodes.size();

		AtomicInteger i = new AtomicInteger(0);

		// Used as both accumulator and combiner: it sums counts per depth, so {1:3, 2:5} merged
		// with {1:2} yields {1:5, 2:5}.
		BiConsumer<Map<Integer, Long>, Map<Integer, Long>> combiner = (m1, m2) ->
				m2.forEach((k, v) -> m1.merge(k, v, (v1, v2) -> v1 + v2));

		return nodes.parallelStream()
				.map(this::countNode)
				.map(stat -> {
					// The counter is atomic because mapping runs on several threads; progress is
					// reported against the size taken at the start.
					listener.onProgress(i.incrementAndGet(), rootSize);
					return stat;
				})
				.collect(HashMap::new, combiner, combiner);
	}

	private Map<Integer, Long> countNode(Node2 node) {

		try {
			node.load();

			// Groups descendants by depth and counts how many fall at each depth.
			Map<Integer, Long> entry = node.descendants(1, false)
					.collect(Collectors.groupingBy(NodeDepth::getDepth,
												   Collectors.counting()));

			// With maxDepth 3 and counts {0:1, 2:4, 5:2}, depths 0 and 5 qualify, giving 1 + 2 =
			// 3.
			long total = entry.entrySet().stream()
					.filter(this::isCountedEntry)
					.mapToLong(Map.Entry::getValue)
					.sum();

			if (total > 0) {
				pageCounts.put(node, total);
			}

			return entry;

		} catch (Exception ex) {
			String parentId = node.getId();

			info(messages[29] + parentId);

			error(Log.stackTrace(ex));

		} finally {
			// Runs on success and on failure, so every visited node ends up marked processed.
			node.setProcessed(true);
		}

		// A failed node contributes an empty map, leaving the merged totals unaffected.
		return new HashMap<>();
	}

	private boolean isCountedEntry(Map.Entry<Integer, Long> e) {

		// Depth 0 is counted alongside any depth beyond the header's maximum.
		return e.getKey() > maxDepth
			   || e.getKey() == 0;
	}
}
