package unnamed;

import java.awt.Component;

import javax.swing.JPanel;

/** The panel of a dialog's extended actions; enabling it enables its children. */
class ExtraPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	final ExtendedDialog owner;

	ExtraPanel(final ExtendedDialog owner) {
		this.owner = owner;
	}

	@Override
	public void setEnabled(final boolean enabled) {
		super.setEnabled(enabled);
		for (final Component c : getComponents()) {
			c.setEnabled(enabled);
		}
	}
}
