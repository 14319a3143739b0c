package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

/** A file dropped on the scan import dialog becomes its source path. */
class PathDropTarget extends DropTarget {
	private static final long serialVersionUID = 1L;
	final ScanImportDialog dialog;

	PathDropTarget(final ScanImportDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public synchronized void drop(final DropTargetDropEvent e) {
		try {
			e.acceptDrop(DnDConstants.ACTION_COPY);
			final Object data = e.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			if (data instanceof List<?> files && !files.isEmpty() && files.get(0) instanceof File file
					&& dialog.pathField != null) {
				dialog.pathField.setText(file.getAbsolutePath());
			}
			e.dropComplete(true);
		} catch (final Exception ex) {
			Log.logger.debug(Log.stackTrace(ex));
			e.dropComplete(false);
		}
	}
}
