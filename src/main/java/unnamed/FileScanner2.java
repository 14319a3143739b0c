package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import javax.swing.JLabel;

import org.apache.commons.io.FilenameUtils;

/**
 * Scans the files below a folder in the background (a FileScanTask), each keyed by its path below the root
 * (the custom root when one is given), and keeps what it found.
 */
public class FileScanner2 {
	final JLabel statusLabel;
	final ProgressBar progressPanel;
	private final File root;
	private final String customRoot;
	boolean scanning;
	PropertyMap entryMap;
	private final Results results = new Results();

	/** The entries of the last scan by key. */
	public static final class Results extends LinkedHashMap<String, FileEntry3> {
		private static final long serialVersionUID = 1L;

		public Set<Map.Entry<String, FileEntry3>> entries() {
			return entrySet();
		}
	}

	public FileScanner2(final File root, final JLabel statusLabel, final String customRoot, final ProgressBar progressPanel) {
		this.root = root;
		this.statusLabel = statusLabel;
		this.customRoot = customRoot;
		this.progressPanel = progressPanel;
	}

	/** Starts a scan of the folder in the background. */
	public void scan(final File folder) {
		new FileScanTask(this, null, folder).execute();
	}

	/** Scans the folder (and its subfolders) into found, reporting the progress and the number found. */
	List<FileEntry3> scan(final File folder, final List<FileEntry3> found, final BiConsumer<Float, Integer> progress) {
		final List<FileEntry3> out = found != null ? found : new ArrayList<>();
		final List<File> files = new ArrayList<>();
		collect(folder, files);
		for (final File f : files) {
			out.add(new FileEntry3(keyOf(f), f));
			progress.accept((float) out.size() / files.size(), out.size());
		}
		return out;
	}

	private String keyOf(final File file) {
		final File base = customRoot != null ? new File(customRoot) : root;
		final String p = file.getAbsolutePath();
		final String b = base == null ? "" : base.getAbsolutePath();
		final String prefix = b.endsWith(File.separator) ? b : b + File.separator;
		return p.startsWith(prefix) ? p.substring(prefix.length()) : p;
	}

	/** Keeps the entries of a finished scan. */
	void showResults(final List<FileEntry3> found) {
		results.clear();
		if (found != null) {
			found.forEach(e -> results.put(e.getKey(), e));
		}
	}

	public Results getResults() {
		return results;
	}

	/** Adds the files below the folder. */
	static void collect(final File folder, final List<File> out) {
		final File[] files = folder == null ? null : folder.listFiles();
		if (files != null) {
			for (final File f : files) {
				if (f.isDirectory()) {
					collect(f, out);
				} else if (!f.isHidden()) {
					out.add(f);
				}
			}
		}
	}

	/** Puts the file's name, base name, extension, folder, size and date into the map. */
	static void readProperties(final File file, final Map<Object, Object> into) {
		into.put("name", file.getName());
		into.put("baseName", FilenameUtils.getBaseName(file.getName()));
		into.put("extension", FilenameUtils.getExtension(file.getName()));
		into.put("folder", file.getParent() == null ? "" : file.getParent());
		into.put("size", file.length());
		into.put("modified", file.lastModified());
	}
}
