package unnamed;

import java.util.List;

import org.jdesktop.swingx.treetable.TreeTableModel;

/** The table of the note, history and chat tabs of the main frame (see {@link DataTable}). */
public class NoteTable extends DataTable {

	private static final long serialVersionUID = 1L;

	public NoteTable(final DataNode root, final TreeTableModel model, final String[] columns,
			final PropertyMap preferences, final boolean showHeader, final int indent, final PropertyMap columnModels,
			final PropertyMap renderers, final List<?> reorderable, final PropertyMap properties) {
		super(root, model, columns, preferences, showHeader, indent, columnModels, renderers, reorderable, properties);
	}
}
