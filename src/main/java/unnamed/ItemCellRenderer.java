package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/** Shows an entry of a media list by its name, with its path as tool tip. */
@SuppressWarnings("serial")
class ItemCellRenderer extends DefaultListCellRenderer {

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof ListItem item) {
			setText(item.getName());
			setToolTipText(item.getPath().toString());
		}
		return this;
	}
}
