package unnamed;

import java.util.function.Consumer;

import javax.swing.SwingUtilities;

/**
 * Follows the reading of the scan files of the index builder's window (see {@link FileListLoader}), then tells the
 * window that it has a file list.
 */
class FilePreparationThread extends Thread {

	private final MainFrame2 frame;
	private final Consumer<Double> progress;

	FilePreparationThread(final MainFrame2 frame, final Consumer<Double> progress) {
		super("scan files");
		this.frame = frame;
		this.progress = progress;
	}

	@Override
	public void run() {
		final int read = FileListLoader.follow(frame.preparedItems, progress);
		SwingUtilities.invokeLater(() -> {
			frame.hasFileList = read > 0;
			frame.conversionThread = null;
			frame.updateStatus();
		});
	}
}
