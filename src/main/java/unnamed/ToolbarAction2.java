package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** A play button of the delay window: Pauses. */
class ToolbarAction2 extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final DelayConfigFrame owner;

	ToolbarAction2(final DelayConfigFrame owner, final String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.controller.pause();
		ToolbarActionOne.select(owner.toolbarButton2, owner.toolbarButton1);
	}
}
