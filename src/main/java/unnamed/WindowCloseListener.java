package unnamed;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** On closing, a tool window takes the windows it owns (its log) with it; a page view saves its pages and exits. */
class WindowCloseListener extends WindowAdapter {

	private final PageEditor editor;

	WindowCloseListener(final BatchProcessorWindow owner) {
		this.editor = null;
	}

	WindowCloseListener(final ConversionWindow owner) {
		this.editor = null;
	}

	WindowCloseListener(final ViewFrame owner) {
		this.editor = owner.editor;
	}

	@Override
	public void windowClosing(final WindowEvent e) {
		if (editor != null) {
			editor.saveAndExit();
			return;
		}
		for (final Window owned : e.getWindow().getOwnedWindows()) {
			owned.dispose();
		}
	}
}
