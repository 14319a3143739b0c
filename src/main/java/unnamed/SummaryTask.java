package unnamed;

import java.util.Map;
import java.util.TreeMap;

/** Writes the summary of the loaded index into the export window's log: the pages and points of each level. */
class SummaryTask implements Runnable {

	private final ExportFrame frame;
	private final Map<Integer, long[]> levels;
	private final String separator;

	/** @param levels filled with the pages and points of each level */
	SummaryTask(final ExportFrame frame, final Map<Integer, long[]> levels, final String separator) {
		this.frame = frame;
		this.levels = levels;
		this.separator = separator;
	}

	@Override
	public void run() {
		frame.cacheIndex.getNodes().visit(page -> {
			final long[] counts = levels.computeIfAbsent(page.getLevel(), l -> new long[2]);
			counts[0]++;
			counts[1] += page.getPageCount();
			return true;
		});
		for (final Map.Entry<Integer, long[]> e : new TreeMap<>(levels).entrySet()) {
			frame.logArea.append(e.getKey() + ": " + e.getValue()[0] + " / " + e.getValue()[1] + separator);
		}
	}
}
