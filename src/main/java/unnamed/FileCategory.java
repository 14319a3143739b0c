package unnamed;

import java.util.Arrays;
import java.util.List;

/** A category of files the program reads and writes, with their formats. */
public enum FileCategory {
	/** Point clouds. */
	CLOUD;

	/** The filters of the formats: those written when save, those read otherwise (with all, every one known). */
	public List<NamedFileFilter> getFilters(final boolean save, final boolean all) {
		return Arrays.stream(CloudFormat.values()).filter(f -> all || !save || f != CloudFormat.E57).map(CloudFormat::getFilter)
				.toList();
	}

	/** The format of the category that the filter names; null when none does. */
	public Object findFormat(final NamedFileFilter filter) {
		return CloudFormat.of(filter);
	}
}
