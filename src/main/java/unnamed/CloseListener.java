package unnamed;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closes a window, from its close box or a close button, the way the window closes: by default it is disposed. */
class CloseListener extends WindowAdapter implements ActionListener {

	private final Runnable onClose;

	CloseListener(final Window owner) {
		this.onClose = owner::dispose;
	}

	CloseListener(final LanguageDialog owner) {
		this.onClose = owner::cancel;
	}

	CloseListener(final CoordinateDialog owner) {
		this.onClose = owner::resetAndClose;
	}

	@Override
	public void windowClosing(final WindowEvent e) {
		onClose.run();
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		onClose.run();
	}
}
