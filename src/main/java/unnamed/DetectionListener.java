package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Runs the first step of the detection on the shown document. */
@SuppressWarnings("serial")
class DetectionListener extends AbstractAction {

	DetectionListener(ViewToolBar owner, String name) {
		super(name);
		this.owner = owner;
	}

	final ViewToolBar owner;

	@Override
	public void actionPerformed(ActionEvent event) {
		owner.controller.runDetection(1);
		owner.refresh();
	}
}
