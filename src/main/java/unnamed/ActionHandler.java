package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

/** The help button of a window: shows the help text the button carries as its tooltip. */
class ActionHandler extends AbstractAction {
	private static final long serialVersionUID = 1L;
	final Component owner;

	ActionHandler(final Component owner, final String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		if (e.getSource() instanceof JComponent source && source.getToolTipText() != null) {
			JOptionPane.showMessageDialog(owner, source.getToolTipText());
		}
	}
}
