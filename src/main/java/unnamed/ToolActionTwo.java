package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The second button of the timer window: pauses playing. */
class ToolActionTwo extends AbstractAction {
	private static final long serialVersionUID = 1L;
	final NumericTimerFrame owner;

	ToolActionTwo(final NumericTimerFrame owner, final String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.controller.pause();
	}
}
