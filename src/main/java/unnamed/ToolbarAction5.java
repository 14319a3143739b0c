package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** A play button of the delay window: Plays forward. */
class ToolbarAction5 extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final DelayConfigFrame owner;

	ToolbarAction5(final DelayConfigFrame owner, final String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.controller.setForward(true);
		ToolbarActionOne.select(owner.toolbarButton5, owner.toolbarButton4);
	}
}
