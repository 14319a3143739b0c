package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Runs the last step of the detection on the shown document. */
@SuppressWarnings("serial")
class ActionListenerFive extends AbstractAction {

	ActionListenerFive(ViewToolBar owner, String name) {
		super(name);
		this.owner = owner;
	}

	final ViewToolBar owner;

	@Override
	public void actionPerformed(ActionEvent event) {
		owner.controller.runDetection(5);
		owner.refresh();
	}
}
