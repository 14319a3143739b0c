package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The sixth button of the timer window: steps on to the next annotation. */
class ToolActionSix extends AbstractAction {
	private static final long serialVersionUID = 1L;
	final NumericTimerFrame owner;

	ToolActionSix(final NumericTimerFrame owner, final String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.controller.next();
	}
}
