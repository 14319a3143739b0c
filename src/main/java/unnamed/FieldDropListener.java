package unnamed;

import java.io.File;

/** Takes the folder dropped on the folder field of the photo converter as its input. */
class FieldDropListener implements FileDropHandler.Listener {

	private final PhotoConverter converter;

	FieldDropListener(final PhotoConverter converter) {
		this.converter = converter;
	}

	@Override
	public void filesDropped(final File[] files) {
		converter.onFilesDropped(files);
	}
}
