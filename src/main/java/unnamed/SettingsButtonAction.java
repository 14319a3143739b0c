package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Edits the dimension settings of the main window. */
@SuppressWarnings("serial")
class SettingsButtonAction extends AbstractAction {

	SettingsButtonAction(MainWindow3 owner, String name, UpdatableRecord record) {
		super(name);
		this.owner = owner;
	}

	final MainWindow3 owner;

	@Override
	public void actionPerformed(ActionEvent event) {
		owner.editDimensions();
	}
}
