package unnamed;

import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.SwingWorker;

/**
 * Runs the channel merger of a directory picker in the background on the file or folder chosen: on the folders of
 * the project found under it, or else on the folder itself. The file button's action splits the packed images of
 * each folder into their channels; the folder button's merges the channels into packed images.
 */
public class ChannelMergeWorker extends SwingWorker<Integer, Void> {
	private final ImageChannelMerger merger;
	private final File selected;
	private final boolean split;

	public ChannelMergeWorker(final DirectoryPickerFrame frame, final JFileChooser chooser, final String action) {
		this.merger = frame.session;
		this.selected = chooser.getSelectedFile();
		this.split = frame.splits(action);
	}

	/** The number of folders worked on. */
	@Override
	protected Integer doInBackground() {
		if (selected == null) {
			return 0;
		}
		final File root = selected.isDirectory() ? selected : selected.getParentFile();
		List<File> folders = merger.collectFiles(root);
		if (folders.isEmpty()) {
			folders = List.of(root);
		}
		for (final File folder : folders) {
			if (isCancelled()) {
				break;
			}
			if (split) {
				merger.splitFolder(folder);
			} else {
				merger.processFolder(folder);
			}
		}
		return folders.size();
	}
}
