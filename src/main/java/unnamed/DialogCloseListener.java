package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing a dialog by its close box cancels it: the mode dialog keeps the mode it opened with, the overwrite dialog answers CANCEL. */
class DialogCloseListener extends WindowAdapter {

	private final Runnable onClose;

	DialogCloseListener(final ModeDialog owner, final EdfMode current) {
		this.onClose = owner::cancel;
	}

	DialogCloseListener(final OverwriteDialog owner) {
		this.onClose = () -> owner.result = ReplaceChoice.CANCEL;
	}

	@Override
	public void windowClosing(final WindowEvent e) {
		onClose.run();
	}
}
