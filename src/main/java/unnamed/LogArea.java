package unnamed;

import javax.swing.JTextArea;

/** The log of a converter window: lines appended at the end, shown from the last one unless scrolling is held. */
public class LogArea extends JTextArea {

	private static final long serialVersionUID = 1L;

	/** Appends text as a line of its own. */
	public void log(final String line) {
		write(line + "\n", true);
	}

	public void appendLine(final String line) {
		log(line);
	}

	/** Appends text; with scroll the view follows to the end. */
	public void write(final String text, final boolean scroll) {
		append(text);
		if (scroll) {
			setCaretPosition(getDocument().getLength());
		}
	}

	public void print(final String text, final boolean scroll) {
		write(text, scroll);
	}
}
