package unnamed;

import java.io.File;

/** Takes the folder dropped on the folder field of the image batch. */
public class PathFieldDropHandler implements FileDropHandler.Listener {

	private final ImageBatchFrame frame;

	public PathFieldDropHandler(final ImageBatchFrame frame) {
		this.frame = frame;
	}

	@Override
	public void filesDropped(final File[] files) {
		frame.onFilesDropped(files);
	}
}
