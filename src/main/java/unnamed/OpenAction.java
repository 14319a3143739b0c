package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/** Imports the files the user chooses into the main window. */
class OpenAction extends AbstractAction {
	private static final long serialVersionUID = 1L;
	final MainFrame4 owner;

	OpenAction(final MainFrame4 owner, final String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final JFileChooser chooser = new JFileChooser();
		chooser.setMultiSelectionEnabled(true);
		chooser.setFileFilter(MainFrame4.primaryFileFilter);
		if (chooser.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION) {
			owner.importFiles(chooser.getSelectedFiles());
		}
	}
}
