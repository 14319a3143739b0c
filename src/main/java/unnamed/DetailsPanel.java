package unnamed;

import java.awt.Component;

import javax.swing.JPanel;

/** The details form of a point dialog, or the panel of a dialog's extended actions: enabling it enables its inputs. */
class DetailsPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	final Component owner;

	DetailsPanel(final Component owner) {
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
