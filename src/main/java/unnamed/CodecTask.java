package unnamed;

import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.SwingWorker;

/**
 * Runs the codec of the converter window in the background on the file or folder chosen: on the folders of the
 * project found under it, or else on the folder itself. The files button's action splits the encoded images of each
 * folder into their layers; the directory button's combines its image sets into encoded files.
 */
class CodecTask extends SwingWorker<Void, Void> {
	private final ConvertFrame2 owner;
	private final File selected;
	private final String mode;
	private final boolean decode;

	CodecTask(final ConvertFrame2 owner, final JFileChooser chooser, final String mode) {
		this.owner = owner;
		this.selected = chooser.getSelectedFile();
		this.mode = mode;
		this.decode = owner.decodes(mode);
	}

	@Override
	protected Void doInBackground() {
		if (selected == null) {
			return null;
		}
		if (ImageCodec.log != null) {
			ImageCodec.log.append(mode + ": " + selected + "\n");
		}
		final File root = selected.isDirectory() ? selected : selected.getParentFile();
		List<File> folders = owner.session.collectFiles(root);
		if (folders.isEmpty()) {
			folders = List.of(root);
		}
		for (final File folder : folders) {
			if (decode) {
				owner.session.extractImages(folder);
			} else {
				owner.session.processFolder(folder);
			}
		}
		return null;
	}
}
