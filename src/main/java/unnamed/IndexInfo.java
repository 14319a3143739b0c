package unnamed;

import java.nio.file.Path;
import java.util.List;

/** The sources of a run of the point indexer, the root of the drive they are on, and their number of points. */
public class IndexInfo {

	public final List<SourceEntry> entries;
	public final Path scanRoot;
	public final long pointCount;

	public IndexInfo(final List<SourceEntry> entries, final Path scanRoot) {
		this.entries = entries;
		this.scanRoot = scanRoot;
		long n = 0;
		if (entries != null) {
			for (final SourceEntry e : entries) {
				n += e.pointCount();
			}
		}
		this.pointCount = n;
	}
}
