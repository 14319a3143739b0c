package unnamed;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

/** A window that shows the texts a frame prints, one under the other; closing it only hides it. */
public class OutputFrame extends JFrame {
	private static final long serialVersionUID = 1L;
	private final JTextArea area = new JTextArea(20, 60);

	public OutputFrame() {
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		area.setEditable(false);
		add(new JScrollPane(area));
		pack();
	}

	/** Adds the text as a line of its own. */
	public void showText(final String text) {
		area.append(text == null ? "\n" : text + "\n");
	}
}
