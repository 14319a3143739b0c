package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JLabel;

import org.apache.commons.io.FilenameUtils;

/**
 * Finds the files below a folder (and below a second folder when one is named), each keyed by its base name in
 * upper case, with the properties read from it.
 */
public class SearchEngine {
	private final JLabel statusLabel;
	private final String secondRoot;
	private final ProgressBar busyIndicator;
	private final PropertyMap results = new PropertyMap();

	public SearchEngine(final File root, final JLabel statusLabel, final String secondRoot, final ProgressBar busyIndicator) {
		this.statusLabel = statusLabel;
		this.secondRoot = secondRoot;
		this.busyIndicator = busyIndicator;
	}

	/** Scans the folder, and the second folder, into the results. */
	public void scan(final File folder) {
		busyIndicator.setVisible(true);
		results.clear();
		final List<File> files = new ArrayList<>();
		FileScanner2.collect(folder, files);
		if (secondRoot != null) {
			FileScanner2.collect(new File(secondRoot), files);
		}
		for (final File f : files) {
			final SearchResult r = new SearchResult(f);
			FileScanner2.readProperties(f, r.getProperties());
			results.put(FilenameUtils.getBaseName(f.getName()).toUpperCase(Locale.ROOT), r);
		}
		statusLabel.setText(String.valueOf(results.size()));
		busyIndicator.setVisible(false);
	}

	public PropertyMap getResults() {
		return results;
	}
}
