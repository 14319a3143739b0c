package unnamed;

import java.io.IOException;
import java.nio.file.Path;

/** Reads the entries of a page stream. */
public final class EntryParser {

	private EntryParser() {
	}

	/**
	 * Reads one entry: its type, the id of its page and its size, then its values as a header (see
	 * {@link DrawableNode#readHeader}), which become its attributes. The entry belongs to the project.
	 * @return the entry, or null at the end of the stream
	 */
	public static NodeEvent parse(final StreamReader in, final Project project, final String formatName,
			final String formatVersion, final Path exportPath) throws IOException {
		if (in.available() <= 0) {
			return null;
		}
		final NodeEvent entry = new NodeEvent(project);
		entry.setType(in.readInt());
		entry.setPageId(in.readLong());
		entry.setSize(in.readDouble());
		final PropertyMap values = DrawableNode.readHeader(in, formatName, formatVersion);
		if (values != null) {
			for (final Object k : values.keys()) {
				entry.setAttribute(String.valueOf(k), String.valueOf(values.get(k)), false);
			}
		}
		return entry;
	}
}
