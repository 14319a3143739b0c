package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Exports the items of the main window to files. */
@SuppressWarnings("serial")
class SaveButtonAction extends AbstractAction {

	SaveButtonAction(MainWindow3 owner, String name) {
		super(name);
		this.owner = owner;
	}

	final MainWindow3 owner;

	@Override
	public void actionPerformed(ActionEvent event) {
		owner.exportFile();
	}
}
