package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** A play button of the duration window: Plays backward. */
class ToolbarActionFour extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final DurationDialog owner;

	ToolbarActionFour(final DurationDialog owner, final String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.model.setForward(false);
		ToolbarActionOne.select(owner.toolButtonFourth, owner.toolButtonFifth);
	}
}
