package unnamed;

import java.io.File;
import java.io.FileFilter;
import java.nio.file.Path;
import java.util.Locale;

import org.apache.commons.io.FilenameUtils;

/** A filter for the files of one extension, which also names files with it. */
public interface FileNameFilter extends FileFilter {

	/** The extension with its dot, e.g. ".txt". */
	String getExtension();

	@Override
	default boolean accept(final File file) {
		return file.isFile() && file.getName().toLowerCase(Locale.ROOT).endsWith(getExtension().toLowerCase(Locale.ROOT));
	}

	/** The name with this filter's extension; an old extension is replaced when asked. */
	default String apply(final String name, final boolean replace) {
		String base = replace ? FilenameUtils.removeExtension(name) : name;
		return base.toLowerCase(Locale.ROOT).endsWith(getExtension().toLowerCase(Locale.ROOT)) ? base : base + getExtension();
	}

	/** The file name without its extension. */
	static String filterName(final Path fileName) {
		return fileName == null ? "" : FilenameUtils.removeExtension(fileName.toString());
	}
}
