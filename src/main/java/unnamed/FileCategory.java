package unnamed;

import java.util.Arrays;
import java.util.List;

/** A category of files the program reads and writes, with their formats. */
public enum FileCategory {
	/** Point clouds. */
	CLOUD;

	/**
	 * The filters of the formats: those written when save, those read otherwise (with all, every one known); PTX,
	 * which only the converter reads, is none of them.
	 */
	public List<NamedFileFilter> getFilters(final boolean save, final boolean all) {
		return Arrays.stream(CloudFormat.values()).filter(f -> f != CloudFormat.PTX && (all || !save || f != CloudFormat.E57)).map(CloudFormat::getFilter)
				.toList();
	}

	/** The format of the category that the filter names; null when none does (PTX is not of the category). */
	public Object findFormat(final NamedFileFilter filter) {
		final CloudFormat format = CloudFormat.of(filter);
		return format != CloudFormat.PTX ? format : null;
	}
}
