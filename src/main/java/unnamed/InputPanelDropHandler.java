package unnamed;

import java.io.File;

/** Takes the folder dropped on the input panel or the path field of the image batch. */
public class InputPanelDropHandler implements FileDropHandler.Listener {

	private final ImageBatchFrame frame;

	public InputPanelDropHandler(final ImageBatchFrame frame) {
		this.frame = frame;
	}

	@Override
	public void filesDropped(final File[] files) {
		frame.onFilesDropped(files);
	}
}
