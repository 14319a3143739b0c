package unnamed;

import java.awt.Component;
import java.io.File;
import java.nio.file.Path;

/** A {@link FileChooser} for folders and project files. */
public class FileChooser2 extends FileChooser {

	private static final long serialVersionUID = 1L;

	public FileChooser2() {
	}

	public FileChooser2(final File dir) {
		super(dir);
	}

	public static void rememberDirectory(final File dir) {
		setStartDirectory(dir);
	}

	public static Path chooseDirectory(final String title, final Path dir, final Component parent) {
		return choose(title, dir, parent);
	}
}
