package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * Lets the user drop files from the desktop on a component. While files are dragged over it, a JComponent shows
 * the given border; when they are dropped, the listener gets them.
 */
public class FileDropHandler {

	/** Gets the files dropped. */
	@FunctionalInterface
	public interface Listener {
		void filesDropped(File[] files);
	}

	private final Border dragBorder;
	private final Listener listener;
	private Border normalBorder;

	public FileDropHandler(final Component c, final Listener listener) {
		this(c, null, false, listener);
	}

	public FileDropHandler(final Component c, final boolean recursive, final Listener listener) {
		this(c, null, recursive, listener);
	}

	/**
	 * @param recursive also accept drops on the components inside c
	 */
	public FileDropHandler(final Component c, final Border dragBorder, final boolean recursive, final Listener listener) {
		this.dragBorder = dragBorder;
		this.listener = listener;
		install(c, c, recursive);
	}

	private void install(final Component target, final Component shown, final boolean recursive) {
		new DropTarget(target, new DropTargetAdapter() {
			@Override
			public void dragEnter(final DropTargetDragEvent e) {
				if (!e.isDataFlavorSupported(DataFlavor.javaFileListFlavor) && !e.isDataFlavorSupported(DataFlavor.stringFlavor)) {
					e.rejectDrag();
					return;
				}
				e.acceptDrag(DnDConstants.ACTION_COPY);
				if (dragBorder != null && shown instanceof JComponent j) {
					normalBorder = j.getBorder();
					j.setBorder(dragBorder);
				}
			}

			@Override
			public void dragExit(final DropTargetEvent e) {
				restore(shown);
			}

			@Override
			public void drop(final DropTargetDropEvent e) {
				try {
					e.acceptDrop(DnDConstants.ACTION_COPY);
					final File[] files = files(e.getTransferable());
					e.dropComplete(files.length > 0);
					if (files.length > 0 && listener != null) {
						listener.filesDropped(files);
					}
				} finally {
					restore(shown);
				}
			}
		});
		if (recursive && target instanceof Container box) {
			for (final Component child : box.getComponents()) {
				install(child, shown, true);
			}
		}
	}

	private void restore(final Component shown) {
		if (dragBorder != null && shown instanceof JComponent j) {
			j.setBorder(normalBorder);
		}
	}

	/** @return the files of a drop: a file list, or the file: URIs of dropped text (as some desktops send them) */
	static File[] files(final Transferable t) {
		final List<File> result = new ArrayList<>();
		try {
			if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
				for (final Object o : (List<?>) t.getTransferData(DataFlavor.javaFileListFlavor)) {
					result.add((File) o);
				}
			} else if (t.isDataFlavorSupported(DataFlavor.stringFlavor)) {
				for (final String line : ((String) t.getTransferData(DataFlavor.stringFlavor)).split("\\r?\\n")) {
					if (line.startsWith("file:")) {
						result.add(new File(URI.create(line.trim())));
					}
				}
			}
		} catch (final Exception ex) {
			Log.logger.warn("drop failed: " + ex);
		}
		return result.toArray(new File[0]);
	}
}
