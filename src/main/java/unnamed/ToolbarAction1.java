package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** A play button of the delay window: Starts playing. */
class ToolbarAction1 extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final DelayConfigFrame owner;

	ToolbarAction1(final DelayConfigFrame owner, final String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.controller.play();
		ToolbarActionOne.select(owner.toolbarButton1, owner.toolbarButton2);
	}
}
