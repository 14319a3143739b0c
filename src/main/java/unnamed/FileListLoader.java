package unnamed;

import java.util.function.Consumer;

import javax.swing.SwingUtilities;

/**
 * Follows the reading of the scan files of a converter window: reports the share of them that could be read, then
 * tells the window that it has scan files (when any could be read).
 */
class FileListLoader extends Thread {

	private final ConverterWindow window;
	private final Consumer<Double> progress;

	FileListLoader(final ConverterWindow window, final Consumer<Double> progress) {
		super("scan files");
		this.window = window;
		this.progress = progress;
	}

	/** Reports the share of the scans gone through; returns those that could be read (not null). */
	static int follow(final java.util.List<ScanReader> scans, final Consumer<Double> progress) {
		int read = 0;
		final int n = scans == null ? 0 : scans.size();
		for (int i = 0; i < n; i++) {
			if (scans.get(i) != null) {
				read++;
			}
			progress.accept((i + 1.0) / n);
		}
		return read;
	}

	@Override
	public void run() {
		final int read = follow(window.loadedFiles, progress);
		SwingUtilities.invokeLater(() -> {
			window.hasFolderInput = read > 0;
			window.progressThread = null;
			window.updateStatusText();
		});
	}
}
