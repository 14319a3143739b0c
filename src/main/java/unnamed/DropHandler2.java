package unnamed;

import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;

/** Opens the files that are dropped on a media browser. */
@SuppressWarnings("serial")
class DropHandler2 extends DropTarget {

	final MediaBrowserDialog owner;

	DropHandler2(MediaBrowserDialog owner) {
		this.owner = owner;
	}

	@Override
	public synchronized void drop(DropTargetDropEvent event) {
		for (File file : FileDropHandler2.droppedFiles(event)) {
			owner.openFile(file);
		}
	}
}
