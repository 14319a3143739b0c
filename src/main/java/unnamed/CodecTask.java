package unnamed;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.SwingWorker;

/**
 * Runs the codec of the converter window on what its chooser selected, in the background: a folder has its image
 * sets combined into encoded files; for a file, the encoded images of its folder are split into their layers.
 */
class CodecTask extends SwingWorker<Void, Void> {
	private final ConvertFrame2 owner;
	private final File selected;
	private final String mode;

	CodecTask(final ConvertFrame2 owner, final JFileChooser chooser, final String mode) {
		this.owner = owner;
		this.selected = chooser.getSelectedFile();
		this.mode = mode;
	}

	@Override
	protected Void doInBackground() {
		if (selected == null) {
			return null;
		}
		if (ImageCodec.log != null) {
			ImageCodec.log.append(mode + ": " + selected + "\n");
		}
		if (selected.isDirectory()) {
			owner.session.processFolder(selected);
		} else if (selected.getParentFile() != null) {
			owner.session.extractImages(selected.getParentFile());
		}
		return null;
	}
}
