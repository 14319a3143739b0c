package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;
import java.util.function.Consumer;

/**
 * Hands the files dropped on a window to the window: as the drop target of its content, or as the listener of a
 * {@link FileDropHandler}.
 */
class DropHandler extends DropTarget implements FileDropHandler.Listener {

    private static final long serialVersionUID = 1L;

    private final transient Consumer<File[]> target;

    DropHandler(final MainFrame3 owner) {
        this.target = owner::importFiles;
    }

    DropHandler(final FolderViewDialog owner) {
        this.target = files -> {
            for (final File f : files) {
                owner.addFile(f);
            }
        };
    }

    @Override
    public void filesDropped(final File[] files) {
        target.accept(files);
    }

    @Override
    public synchronized void dragEnter(final DropTargetDragEvent e) {
        if (e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            e.acceptDrag(DnDConstants.ACTION_COPY);
        } else {
            e.rejectDrag();
        }
    }

    @Override
    public synchronized void drop(final DropTargetDropEvent e) {
        if (!e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            e.rejectDrop();
            return;
        }
        e.acceptDrop(DnDConstants.ACTION_COPY);
        try {
            final List<?> files = (List<?>) e.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
            filesDropped(files.toArray(new File[0]));
            e.dropComplete(true);
        } catch (final java.awt.datatransfer.UnsupportedFlavorException | java.io.IOException ex) {
            Log.logger.warn("drop failed: {}", ex.toString());
            e.dropComplete(false);
        }
    }
}
