package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** A play button of the duration window: Plays forward. */
class ToolbarActionFive extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final DurationDialog owner;

	ToolbarActionFive(final DurationDialog owner, final String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.model.setForward(true);
		ToolbarActionOne.select(owner.toolButtonFifth, owner.toolButtonFourth);
	}
}
