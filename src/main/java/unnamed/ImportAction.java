package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/** Reads the rows of a session file the user chooses into the tabs of the main frame. */
class ImportAction extends AbstractAction {
	private static final long serialVersionUID = 1L;
	final Component owner;
	final MainFrame frame;

	ImportAction(final Component owner, final String name, final MainFrame frame) {
		super(name);
		this.owner = owner;
		this.frame = frame;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final JFileChooser chooser = new JFileChooser();
		if (chooser.showOpenDialog(owner) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		try (Reader r = new FileReader(chooser.getSelectedFile())) {
			frame.getController().load(r, null, null);
			frame.updateView();
		} catch (final IOException x) {
			Log.logger.error(Log.stackTrace(x));
			JOptionPane.showMessageDialog(owner, x.getMessage());
		}
	}
}
