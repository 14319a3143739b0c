package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;

/** Makes the region shapes of nodes from their descriptions (lines "key: value") or their binary form. */
public final class NodeFactory {
	private NodeFactory() {
	}

	/** The shape of the lines {@link DataModel#describe()} wrote: the first names it, the others give its properties. */
	public static RegionModel parse(final List<String> lines, final AppContext context) {
		if (lines == null || lines.isEmpty()) {
			return null;
		}
		final RegionModel model = new RegionModel();
		for (final String line : lines.subList(1, lines.size())) {
			final int colon = line.indexOf(':');
			if (colon > 0) {
				final String key = line.substring(0, colon).trim();
				final String value = line.substring(colon + 1).trim();
				if ("id".equals(key)) {
					try {
						model.setId(Long.parseLong(value));
					} catch (final NumberFormatException e) {
						Log.logger.warn("bad id {} of a region", value);
					}
				} else {
					model.setProperty(key, value, false);
				}
			}
		}
		final String head = lines.get(0);
		final int colon = head.indexOf(':');
		model.setLabel(colon >= 0 ? head.substring(colon + 1).trim() : head.trim());
		return model;
	}

	/** The shape {@link DataModel#write} wrote; the source path and label name where it came from. */
	public static RegionModel read(final DataInputStream in, final AppContext context, final String sourcePath,
			final String sourceLabel, final java.nio.file.Path packagePath) throws IOException {
		final RegionModel model = new RegionModel();
		model.readFrom(in, sourcePath, sourceLabel, true, packagePath);
		return model;
	}
}
