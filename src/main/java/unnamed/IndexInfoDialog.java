package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** Shows the index file that the index window wrote. */
class IndexInfoDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	IndexInfoDialog(final File index, final Frame owner) {
		super(owner, index.getName(), true);
		final JTextArea text = new JTextArea(20, 80);
		text.setEditable(false);
		try {
			text.setText(Files.readString(index.toPath(), StandardCharsets.UTF_8));
		} catch (final IOException e) {
			text.setText(e.getMessage());
		}
		text.setCaretPosition(0);
		getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
		pack();
	}
}
