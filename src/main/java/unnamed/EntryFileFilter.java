package unnamed;

import java.io.File;
import java.io.FileFilter;

/** Accepts the folders that a {@link FileComboBox} lists as projects. */
class EntryFileFilter implements FileFilter {

	final FileComboBox owner;

	EntryFileFilter(final FileComboBox owner) {
		this.owner = owner;
	}

	@Override
	public boolean accept(final File file) {
		return file.isDirectory();
	}
}
