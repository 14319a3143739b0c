package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/** Imports the model files that the user chooses. */
@SuppressWarnings("serial")
class OpenButtonAction extends AbstractAction {

	OpenButtonAction(MainWindow3 owner, String name) {
		super(name);
		this.owner = owner;
	}

	final MainWindow3 owner;

	@Override
	public void actionPerformed(ActionEvent event) {
		JFileChooser chooser = new JFileChooser();
		chooser.setMultiSelectionEnabled(true);
		chooser.setFileFilter(MainWindow3.modelFilter);
		if (chooser.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION) {
			owner.importFiles(chooser.getSelectedFiles());
		}
	}
}
