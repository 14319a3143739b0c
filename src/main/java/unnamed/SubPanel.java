package unnamed;

import javax.swing.JPanel;

/** The panel of the extended inputs of a filter panel. */
class SubPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	final FilterPanel owner;

	SubPanel(final FilterPanel owner) {
		this.owner = owner;
	}
}
