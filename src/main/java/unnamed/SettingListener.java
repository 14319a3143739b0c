package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/** Shows or hides the settings overlay of the view. */
@SuppressWarnings("serial")
class SettingListener extends AbstractAction {

	SettingListener(ViewToolBar owner, String name) {
		super(name);
		this.owner = owner;
	}

	final ViewToolBar owner;

	@Override
	public void actionPerformed(ActionEvent event) {
		owner.controller.setOverlay(MainController.Overlay.SETTINGS, isSelected(event));
	}

	static boolean isSelected(ActionEvent event) {
		return event.getSource() instanceof AbstractButton button && button.isSelected();
	}
}
