package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The first button of the timer window: starts playing. */
class ToolActionOne extends AbstractAction {
	private static final long serialVersionUID = 1L;
	final NumericTimerFrame owner;

	ToolActionOne(final NumericTimerFrame owner, final String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.controller.start();
	}
}
