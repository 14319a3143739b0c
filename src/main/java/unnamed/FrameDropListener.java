package unnamed;

import java.io.File;

/** Takes the folder dropped on the path panel of the export window as its path and loads it. */
class FrameDropListener implements FileDropHandler.Listener {

	private final ExportFrame frame;

	FrameDropListener(final ExportFrame frame) {
		this.frame = frame;
	}

	@Override
	public void filesDropped(final File[] files) {
		frame.setFieldFromFiles(files, frame.pathField);
		frame.loadIfExists(frame.pathField, frame.pathLabel);
	}
}
