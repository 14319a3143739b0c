package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/** Shows or hides the clear overlay of the view. */
@SuppressWarnings("serial")
class ClearListener extends AbstractAction {

	ClearListener(ViewToolBar owner, String name) {
		super(name);
		this.owner = owner;
	}

	final ViewToolBar owner;

	@Override
	public void actionPerformed(ActionEvent event) {
		owner.controller.setOverlay(MainController.Overlay.CLEAR,
				event.getSource() instanceof AbstractButton button && button.isSelected());
	}
}
