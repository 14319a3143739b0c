package unnamed;

import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.table.TableColumnExt;

/** The tool bar over a data table: a button per column key that shows or hides the column. */
public class RowToolbar extends JToolBar {

	private static final long serialVersionUID = 1L;

	private final App2 app;
	private final String[] keys;

	public RowToolbar(final App2 app, final String[] keys) {
		this.app = app;
		this.keys = keys.clone();
		setFloatable(false);
	}

	public App2 getApp() {
		return app;
	}

	/** Adds the buttons for the columns of the table named by the keys. */
	public void bind(final JXTreeTable table) {
		removeAll();
		for (final String key : keys) {
			final TableColumnExt column = table.getColumnExt(key);
			if (column == null) {
				continue;
			}
			final JToggleButton button = new JToggleButton(key, column.isVisible());
			button.addActionListener(e -> column.setVisible(button.isSelected()));
			add(button);
		}
		revalidate();
	}
}
