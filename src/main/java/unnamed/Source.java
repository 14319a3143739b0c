package unnamed;

import java.nio.file.Path;

/**
 * What a model is read from: its data (text lines, a property map, a data stream), the data source it belongs to,
 * whether to read all of it, the path and label of where it came from, and the package it was unpacked from.
 */
public class Source {
	public final Object value;
	public final DataSource source;
	public final boolean flag;
	public final String first;
	public final String second;
	public final Path path;

	public Source(final Object value, final DataSource source, final boolean flag, final String first,
			final String second, final Path path) {
		this.value = value;
		this.source = source;
		this.flag = flag;
		this.first = first;
		this.second = second;
		this.path = path;
	}
}
