package unnamed;

import java.awt.Component;
import java.io.File;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/** The program's file chooser: it opens in the folder last used, which it remembers for the next one. */
public class FileChooser extends JFileChooser {

	private static final long serialVersionUID = 1L;

	private static File startDirectory;

	public FileChooser() {
		this(startDirectory);
	}

	public FileChooser(final File dir) {
		super(dir);
	}

	public static synchronized void setStartDirectory(final File dir) {
		startDirectory = dir == null || dir.isDirectory() ? dir : dir.getParentFile();
	}

	public static synchronized File getStartDirectory() {
		return startDirectory;
	}

	/** Lets the user pick a folder; null when cancelled. */
	public static Path choose(final String title, final Path dir, final Component parent) {
		final FileChooser c = new FileChooser(dir != null ? dir.toFile() : startDirectory);
		c.setDialogTitle(title);
		c.setFileSelectionMode(DIRECTORIES_ONLY);
		c.setAcceptAllFileFilterUsed(false);
		return c.run(parent, false);
	}

	/**
	 * Lets the user pick a file to open or (when save) to write; null when cancelled.
	 *
	 * @param parentOrFilter the window to centre on, or a filter to preselect
	 * @param modeOrAccessory a selection mode of {@link JFileChooser}, or a component shown beside the list
	 * @param filters        the file filters offered (others than {@link FileFilter}s are left out)
	 */
	public static Path choose(final String title, final Path dir, final String fileName, final Object parentOrFilter,
			final Object modeOrAccessory, final List<?> filters, final boolean save) {
		final FileChooser c = new FileChooser(dir != null ? dir.toFile() : startDirectory);
		c.setDialogTitle(title);
		if (modeOrAccessory instanceof Integer mode) {
			c.setFileSelectionMode(mode);
		} else if (modeOrAccessory instanceof JComponent accessory) {
			c.setAccessory(accessory);
		}
		if (filters != null && !filters.isEmpty()) {
			c.setAcceptAllFileFilterUsed(false);
			for (final Object f : filters) {
				if (f instanceof FileFilter ff) {
					c.addChoosableFileFilter(ff);
				}
			}
		}
		if (parentOrFilter instanceof FileFilter ff) {
			c.setFileFilter(ff);
		}
		if (fileName != null && !fileName.isEmpty()) {
			c.setSelectedFile(new File(c.getCurrentDirectory(), fileName));
		}
		return c.run(parentOrFilter instanceof Component p ? p : null, save);
	}

	/** Shows the dialog; remembers the folder of the choice. */
	protected Path run(final Component parent, final boolean save) {
		final int r = save ? showSaveDialog(parent) : showOpenDialog(parent);
		if (r != APPROVE_OPTION || getSelectedFile() == null) {
			return null;
		}
		setStartDirectory(getSelectedFile());
		return getSelectedFile().toPath();
	}
}
