package unnamed;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** The log of a tool window's run: a text that the run clears and appends to, shown beside the window. */
public class LogWindow extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JTextArea text = new JTextArea();

	public LogWindow(final Window owner) {
		super(owner, ModalityType.MODELESS);
		text.setEditable(false);
		getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
		setSize(600, 400);
		setLocationRelativeTo(owner);
	}

	public void clear() {
		text.setText("");
	}

	public void append(final String line) {
		text.append(line);
		text.setCaretPosition(text.getDocument().getLength());
	}
}
