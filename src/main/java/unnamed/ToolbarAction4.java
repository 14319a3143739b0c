package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** A play button of the delay window: Plays backward. */
class ToolbarAction4 extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final DelayConfigFrame owner;

	ToolbarAction4(final DelayConfigFrame owner, final String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.controller.setForward(false);
		ToolbarActionOne.select(owner.toolbarButton4, owner.toolbarButton5);
	}
}
