package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Opens all rows of the tables of the main frame. */
class ExpandAction extends AbstractAction {
	private static final long serialVersionUID = 1L;
	final Component owner;
	final MainFrame frame;

	ExpandAction(final Component owner, final String name, final MainFrame frame) {
		super(name);
		this.owner = owner;
		this.frame = frame;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		for (final DataTable t : new DataTable[] { frame.getChatTable(), frame.getMediaTable(), frame.getLinkTable(),
				frame.getPhotoTable(), frame.getArchiveTable() }) {
			if (t != null) {
				t.expandAll();
			}
		}
	}
}
