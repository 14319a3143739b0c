package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Stream;

import javax.swing.JLabel;

/**
 * Scans the files under a folder (those whose name begins with a prefix, when one is given) and keeps, under
 * each file's path relative to the folder, an item holding its name, size and MD5 checksum.
 */
public class PathScanner {

	public static final String KEY_MD5 = "md5";
	public static final String KEY_NAME = "name";
	public static final String KEY_SIZE = "size";

	/** The items found, sorted by their relative path. */
	public static class Results {
		private final Map<String, ImportedItem> items = new TreeMap<>();

		public Set<Map.Entry<String, ImportedItem>> getEntries() {
			return items.entrySet();
		}
	}

	private final File root;
	private final JLabel statusLabel;
	private final String prefix;
	private final ProgressPanel progressPanel;
	private final Results results = new Results();

	public PathScanner(final File root, final JLabel statusLabel, final String prefix, final ProgressPanel progressPanel) {
		this.root = root;
		this.statusLabel = statusLabel;
		this.prefix = prefix;
		this.progressPanel = progressPanel;
	}

	public Results getResults() {
		return results;
	}

	/** Reads the files under folder into the results, showing the progress. */
	public void scan(final File folder) {
		final List<Path> files;
		try (Stream<Path> s = Files.walk(folder.toPath())) {
			files = s.filter(Files::isRegularFile)
					.filter(p -> prefix == null || p.getFileName().toString().startsWith(prefix)).toList();
		} catch (final IOException | UncheckedIOException e) {
			Log.logger.error(e);
			statusLabel.setText(e.getMessage());
			return;
		}
		progressPanel.setVisible(true);
		int done = 0;
		for (final Path p : files) {
			final ImportedItem item = new ImportedItem();
			final String name = root.toPath().relativize(p).toString();
			item.setName(name);
			item.getProperties().put(KEY_NAME, p.getFileName().toString());
			try {
				item.getProperties().put(KEY_SIZE, String.valueOf(Files.size(p)));
				item.getProperties().put(KEY_MD5, md5(p));
			} catch (final IOException e) {
				Log.logger.debug(e);
			}
			results.items.put(name, item);
			progressPanel.setProgressRatio(++done, files.size());
		}
		progressPanel.setVisible(false);
		statusLabel.setText(files.size() + " files");
	}

	/** @return the MD5 checksum of the file's content in hexadecimal */
	static String md5(final Path file) throws IOException {
		try (InputStream in = new DigestInputStream(Files.newInputStream(file), MessageDigest.getInstance("MD5"))) {
			in.transferTo(java.io.OutputStream.nullOutputStream());
			return HexFormat.of().formatHex(((DigestInputStream) in).getMessageDigest().digest());
		} catch (final NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}
}
