package unnamed;

import java.io.File;

/** Takes the files dropped on a window's panel as its input: the export window loads the folder, the photo converter scans it. */
class PanelDropListener implements FileDropHandler.Listener {

	private final ExportFrame frame;
	private final PhotoConverter converter;

	PanelDropListener(final ExportFrame frame) {
		this.frame = frame;
		this.converter = null;
	}

	PanelDropListener(final PhotoConverter converter) {
		this.frame = null;
		this.converter = converter;
	}

	@Override
	public void filesDropped(final File[] files) {
		if (converter != null) {
			converter.onFilesDropped(files);
			return;
		}
		frame.setFieldFromFiles(files, frame.pathField);
		frame.loadIfExists(frame.pathField, frame.pathLabel);
	}
}
