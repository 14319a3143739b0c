package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

/** An image file dropped on the import dialog becomes its image path. */
class ImageDropTarget extends DropTarget {
	private static final long serialVersionUID = 1L;
	final ImageImportDialog dialog;

	ImageDropTarget(final ImageImportDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public synchronized void drop(final DropTargetDropEvent e) {
		try {
			e.acceptDrop(DnDConstants.ACTION_COPY);
			final Object data = e.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			if (data instanceof List<?> files && !files.isEmpty() && files.get(0) instanceof File file
					&& dialog.imagePathField != null) {
				dialog.imagePathField.setText(file.getAbsolutePath());
			}
			e.dropComplete(true);
		} catch (final Exception ex) {
			Log.logger.debug(Log.stackTrace(ex));
			e.dropComplete(false);
		}
	}
}
