package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Runs the third step of the detection on the shown document. */
@SuppressWarnings("serial")
class ActionListenerThree extends AbstractAction {

	ActionListenerThree(ViewToolBar owner, String name) {
		super(name);
		this.owner = owner;
	}

	final ViewToolBar owner;

	@Override
	public void actionPerformed(ActionEvent event) {
		owner.controller.runDetection(3);
		owner.refresh();
	}
}
