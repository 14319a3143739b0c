package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/** Shows or hides the options overlay of the view. */
@SuppressWarnings("serial")
class OptionListener extends AbstractAction {

	OptionListener(ViewToolBar owner, String name) {
		super(name);
		this.owner = owner;
	}

	final ViewToolBar owner;

	@Override
	public void actionPerformed(ActionEvent event) {
		owner.controller.setOverlay(MainController.Overlay.OPTIONS, isSelected(event));
	}

	static boolean isSelected(ActionEvent event) {
		return event.getSource() instanceof AbstractButton button && button.isSelected();
	}
}
