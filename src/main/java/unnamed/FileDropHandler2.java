package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Opens the files that are dropped on a media list. */
@SuppressWarnings("serial")
class FileDropHandler2 extends DropTarget {

	final MediaListDialog owner;

	FileDropHandler2(MediaListDialog owner) {
		this.owner = owner;
	}

	@Override
	public synchronized void drop(DropTargetDropEvent event) {
		for (File file : droppedFiles(event)) {
			owner.openFile(file);
		}
	}

	/** Accepts the drop and gives the dropped files; none when the drop holds no files. */
	static List<File> droppedFiles(DropTargetDropEvent event) {
		List<File> files = new ArrayList<>();
		if (!event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			event.rejectDrop();
			return files;
		}
		event.acceptDrop(DnDConstants.ACTION_COPY);
		try {
			for (Object o : (List<?>) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor)) {
				files.add((File) o);
			}
			event.dropComplete(true);
		} catch (UnsupportedFlavorException | IOException e) {
			Log.logger.warn(e.getMessage());
			event.dropComplete(false);
		}
		return files;
	}
}
