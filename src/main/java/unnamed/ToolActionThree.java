package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The third button of the timer window: stops playing and goes back to the start. */
class ToolActionThree extends AbstractAction {
	private static final long serialVersionUID = 1L;
	final NumericTimerFrame owner;

	ToolActionThree(final NumericTimerFrame owner, final String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.controller.stop();
	}
}
