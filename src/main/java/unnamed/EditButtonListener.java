package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The folder button of the model viewer: opens the models of the folder the user chooses. */
class EditButtonListener implements ActionListener {
	final ModelViewerPanel owner;
	private final Object source;

	EditButtonListener(final ModelViewerPanel owner, final Object source) {
		this.owner = owner;
		this.source = source;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.openDirectory();
	}
}
