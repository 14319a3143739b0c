package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Runs the fourth step of the detection on the shown document. */
@SuppressWarnings("serial")
class ActionListenerFour extends AbstractAction {

	ActionListenerFour(ViewToolBar owner, String name) {
		super(name);
		this.owner = owner;
	}

	final ViewToolBar owner;

	@Override
	public void actionPerformed(ActionEvent event) {
		owner.controller.runDetection(4);
		owner.refresh();
	}
}
