package unnamed;

import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;

/** Takes the file dropped on the index window's target field as the index file to write. */
@SuppressWarnings("serial")
class TargetDropHandler extends DropTarget {

	private final PageIndexFrame owner;

	TargetDropHandler(final PageIndexFrame owner) {
		this.owner = owner;
	}

	@Override
	public synchronized void drop(final DropTargetDropEvent event) {
		for (final File file : FileDropHandler2.droppedFiles(event)) {
			owner.setTargetPath(file.getAbsolutePath(), true);
		}
	}
}
