package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.io.File;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.border.Border;

/** Lets files be dropped on a component; while files are dragged over it, it shows the hint border. */
public class FileDropTarget extends DropTargetAdapter {
	private final JComponent component;
	private final Border hint;
	private final boolean showHint;
	private final Consumer<File[]> onDrop;
	private Border normal;

	public FileDropTarget(final JComponent component, final Border hint, final boolean showHint,
			final Consumer<File[]> onDrop) {
		this.component = component;
		this.hint = hint;
		this.showHint = showHint;
		this.onDrop = onDrop;
		new DropTarget(component, DnDConstants.ACTION_COPY, this, true);
	}

	@Override
	public void dragEnter(final DropTargetDragEvent e) {
		if (showHint && e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			normal = component.getBorder();
			component.setBorder(hint);
		}
	}

	@Override
	public void dragExit(final DropTargetEvent e) {
		restore();
	}

	@Override
	public void drop(final DropTargetDropEvent e) {
		restore();
		if (!e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			e.rejectDrop();
			return;
		}
		e.acceptDrop(DnDConstants.ACTION_COPY);
		try {
			final List<?> files = (List<?>) e.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			onDrop.accept(files.stream().map(File.class::cast).toArray(File[]::new));
			e.dropComplete(true);
		} catch (final Exception ex) {
			Log.logger.error(Log.stackTrace(ex));
			e.dropComplete(false);
		}
	}

	private void restore() {
		if (showHint && normal != null) {
			component.setBorder(normal);
			normal = null;
		}
	}
}
