package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Where an indexing job of the converter window takes its points from. */
public enum IndexStrategy {
	UNDEFINED,
	/** The scans read already (the settings' entries). */
	E57,
	/** The point files of the folder of the settings' cache path. */
	PTS,
	/** The point files of the input folder the locator file lists. */
	LOCATORS,
	/** Both the scans and the point files. */
	MULTI_SOURCE;

	/** The sources of the job; each is registered with the indexer. */
	public List<PointSource> listSources(final PointCloudIndexer indexer, final ScanSettings settings) {
		final List<PointSource> list = new ArrayList<>();
		if (this == E57 || this == MULTI_SOURCE) {
			list.addAll(PointSource.listScans(settings.entries));
		}
		if (this == PTS || this == LOCATORS || this == MULTI_SOURCE) {
			list.addAll(PointSource.listFolder(settings.cachePath));
		}
		for (final PointSource s : list) {
			indexer.registerPath(s.getName());
		}
		return list;
	}

	/** The box of the points of the sources. */
	public PointIndex<?> computeBounds(final List<PointSource> sources, final ScanSettings settings) {
		return PointSource.bounds(sources);
	}
}
