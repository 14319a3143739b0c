package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** A play button of the duration window: Pauses. */
class ToolbarActionTwo extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final DurationDialog owner;

	ToolbarActionTwo(final DurationDialog owner, final String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.model.pause();
		ToolbarActionOne.select(owner.toolButtonSecond, owner.toolButtonFirst);
	}
}
