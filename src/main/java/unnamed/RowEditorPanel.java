package unnamed;

import javax.swing.JPanel;

/** The panel of a row editor's inputs, shown or hidden as a whole. */
class RowEditorPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	final RowEditor owner;

	RowEditorPanel(final RowEditor owner) {
		this.owner = owner;
	}
}
