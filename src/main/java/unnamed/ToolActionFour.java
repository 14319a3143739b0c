package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The fourth button of the timer window: steps back to the previous annotation. */
class ToolActionFour extends AbstractAction {
	private static final long serialVersionUID = 1L;
	final NumericTimerFrame owner;

	ToolActionFour(final NumericTimerFrame owner, final String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.controller.previous();
	}
}
