package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

/** A {@link FileChooser} for files to export or to import. */
public class ExportFileChooser extends FileChooser {

	private static final long serialVersionUID = 1L;

	public ExportFileChooser() {
	}

	public ExportFileChooser(final File dir) {
		super(dir);
	}

	public static Path choosePath(final String title, final Path dir, final String fileName, final Object parent,
			final Object mode, final List<?> filters, final boolean save) {
		return choose(title, dir, fileName, parent, mode, filters, save);
	}
}
