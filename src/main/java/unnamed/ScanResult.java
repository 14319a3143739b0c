package unnamed;

import java.nio.file.Path;
import java.util.List;

/** The sources an indexing job found, the root of the drive they are on, and the points they hold. */
public class ScanResult {

	public final List<PointSource> sources;
	public final Path root;
	public final long totalPoints;

	public ScanResult(final List<PointSource> sources, final Path root) {
		this.sources = sources;
		this.root = root;
		this.totalPoints = sources == null ? 0 : PointSource.countPoints(sources);
	}
}
