package unnamed;

import java.awt.Component;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/** Opens the form of an element or a folder of a project: a window with its values, one a row. */
public class Forms {

	public void openElement(final Element3 element, final Component owner) {
		show(element.getTitle(), element.getProperties(), owner);
	}

	public void openFolder(final FolderItem folder, final Component owner) {
		show(folder.getTitle(), folder.getProperties(), owner);
	}

	private static void show(final String title, final PropertyMap values, final Component owner) {
		final Object[][] rows = new Object[values.size()][];
		int i = 0;
		for (final Map.Entry<Object, Object> e : values.entrySet()) {
			rows[i++] = new Object[] { e.getKey(), e.getValue() };
		}
		final JTable table = new JTable(rows, new Object[] { "", "" });
		table.setEnabled(false);
		JOptionPane.showMessageDialog(owner, new JScrollPane(table), title, JOptionPane.PLAIN_MESSAGE);
	}
}
