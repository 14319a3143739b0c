package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Where an index builder's job takes its points from (see {@link IndexStrategy}). */
public enum SourceMode {
	UNDEFINED, E57, PTS, LOCATORS, MULTI_SOURCE;

	/** The sources of the job; each is registered with the builder. */
	public List<InputSource> listInputs(final IndexBuilder builder, final MemoryLimiter settings) {
		final List<InputSource> list = new ArrayList<>();
		if (this == E57 || this == MULTI_SOURCE) {
			list.addAll(PointSource.listScans(settings.files));
		}
		if (this == PTS || this == LOCATORS || this == MULTI_SOURCE) {
			list.addAll(PointSource.listFolder(settings.inputPath));
		}
		for (final InputSource s : list) {
			builder.cacheLookup(s.getName());
		}
		return list;
	}

	public PointIndex<?> computeBounds(final List<InputSource> inputs, final MemoryLimiter settings) {
		return PointSource.bounds(inputs);
	}
}
