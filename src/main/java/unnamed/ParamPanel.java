package unnamed;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * The body of the sequence window: the sections that the flags choose, each built by the window: its position (1),
 * its table of items (2) and the editor of an item (4).
 */
class ParamPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	static final byte POSITION = 1;
	static final byte TABLE = 2;
	static final byte EDITOR = 4;

	final Layouts owner;

	ParamPanel(final Layouts owner, final byte flags) {
		this.owner = owner;
		setLayout(new MigLayout("", "[grow,fill]", ""));
		if ((flags & POSITION) != 0) {
			final JPanel position = new JPanel();
			add(position, "growx,wrap");
			owner.initPositionPanel(position);
		}
		if ((flags & TABLE) != 0) {
			owner.initTable(this, new JPanel());
		}
		if ((flags & EDITOR) != 0) {
			owner.initRowEditor(this, new JPanel());
		}
	}
}
