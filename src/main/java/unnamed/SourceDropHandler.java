package unnamed;

import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;

/** Takes the folder dropped on the index window's source field as the folder to index. */
@SuppressWarnings("serial")
class SourceDropHandler extends DropTarget {

	private final PageIndexFrame owner;

	SourceDropHandler(final PageIndexFrame owner) {
		this.owner = owner;
	}

	@Override
	public synchronized void drop(final DropTargetDropEvent event) {
		for (final File file : FileDropHandler2.droppedFiles(event)) {
			owner.setSourcePath(file.getAbsolutePath());
		}
	}
}
