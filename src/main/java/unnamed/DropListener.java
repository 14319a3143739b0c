package unnamed;

import java.io.File;

/** Takes the folder dropped on the batch window as the folder of its images. */
public class DropListener implements FileDropHandler.Listener {

	private final BatchProcessorFrame frame;

	public DropListener(final BatchProcessorFrame frame) {
		this.frame = frame;
	}

	@Override
	public void filesDropped(final File[] files) {
		frame.onFilesDropped(files);
	}
}
