package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** A play button of the delay window: Stops and goes back to the start. */
class ToolbarAction3 extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final DelayConfigFrame owner;

	ToolbarAction3(final DelayConfigFrame owner, final String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.controller.stop();
	}
}
