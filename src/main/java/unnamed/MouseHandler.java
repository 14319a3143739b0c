package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** The table of a filter panel: a double click shows the panel's detail window. */
class MouseHandler extends MouseAdapter {
	final FilterPanel owner;

	MouseHandler(final FilterPanel owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(final MouseEvent e) {
		if (e.getClickCount() == 2 && owner.editorDialog != null) {
			owner.editorDialog.setVisible(true);
		}
	}
}
