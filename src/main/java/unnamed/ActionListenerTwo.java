package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Runs the second step of the detection on the shown document. */
@SuppressWarnings("serial")
class ActionListenerTwo extends AbstractAction {

	ActionListenerTwo(ViewToolBar owner, String name) {
		super(name);
		this.owner = owner;
	}

	final ViewToolBar owner;

	@Override
	public void actionPerformed(ActionEvent event) {
		owner.controller.runDetection(2);
		owner.refresh();
	}
}
