package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Locks the tabs of the main frame, or unlocks them: while locked, no other tab can be chosen. */
class LockAction extends AbstractAction {
	private static final long serialVersionUID = 1L;
	final Component owner;
	final MainFrame frame;

	LockAction(final Component owner, final String name, final MainFrame frame) {
		super(name);
		this.owner = owner;
		this.frame = frame;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		frame.getTabbedPane().setEnabled(!frame.getTabbedPane().isEnabled());
	}
}
