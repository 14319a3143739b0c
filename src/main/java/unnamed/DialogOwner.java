package unnamed;

import javax.swing.JFrame;

/** The top-level window that the program's message dialogs are shown over. */
public class DialogOwner extends JFrame {
	private static final long serialVersionUID = 1L;

	public DialogOwner(final String title) {
		super(title);
	}
}
