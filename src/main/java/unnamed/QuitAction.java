package unnamed;

import java.awt.Window;

/** Closes the main window as its close box does, which ends the program (see {@link CloseAction}). */
public class QuitAction extends CloseAction {
	private static final long serialVersionUID = 1L;

	public QuitAction(final Window owner, final String name) {
		super(owner, name, owner);
	}
}
