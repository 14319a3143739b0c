package unnamed;

import java.nio.file.Path;

/** Makes the information of a model file. */
public final class ModelInfoFactory {

	private ModelInfoFactory() {
	}

	public static ItemCollection create(final Path file, final FormatInfo format, final CacheStats stats) {
		final ItemCollection info = new ItemCollection();
		info.fileName = file == null ? null : file.toString();
		info.format = format == null ? FormatInfo.NULL : format;
		info.formatName = info.format.name();
		info.stats = stats;
		return info;
	}
}
