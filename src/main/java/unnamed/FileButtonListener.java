package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The open button of the model viewer: opens the model files the user chooses. */
class FileButtonListener implements ActionListener {
	final ModelViewerPanel owner;
	private final Object source;

	FileButtonListener(final ModelViewerPanel owner, final Object source) {
		this.owner = owner;
		this.source = source;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.openFiles();
	}
}
