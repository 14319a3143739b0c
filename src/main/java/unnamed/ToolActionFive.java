package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The fifth button of the timer window: switches looping at the end on and off. */
class ToolActionFive extends AbstractAction {
	private static final long serialVersionUID = 1L;
	final NumericTimerFrame owner;

	ToolActionFive(final NumericTimerFrame owner, final String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.controller.setLoop(!owner.controller.isLoop());
	}
}
