package unnamed;

import java.awt.Color;
import java.io.File;
import java.util.List;

import javax.swing.SwingWorker;

/** Scans a folder of a library in the background, showing the progress; then the library classifies what it found. */
class LibraryScanTask extends SwingWorker<List<Document2>, Float> {
	private final LibraryLoader owner;
	private final List<Document2> found;
	private final File folder;

	LibraryScanTask(final LibraryLoader owner, final List<Document2> found, final File folder) {
		this.owner = owner;
		this.found = found;
		this.folder = folder;
	}

	@Override
	protected List<Document2> doInBackground() {
		found.clear();
		return owner.scanDirectory(folder, found, (progress, count) -> publish(progress));
	}

	@Override
	protected void process(final List<Float> chunks) {
		if (owner.settings != null && !chunks.isEmpty()) {
			owner.settings.setVisible(true);
			owner.settings.setProgress(chunks.get(chunks.size() - 1) * 100f);
		}
	}

	@Override
	protected void done() {
		if (owner.settings != null) {
			owner.settings.setVisible(false);
		}
		owner.classify();
		owner.statusLabel.setText(String.valueOf(found.size()));
		owner.statusLabel.setForeground(found.isEmpty() ? Color.RED : new Color(0, 120, 0));
	}
}
