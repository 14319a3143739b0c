package unnamed;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** On closing, a scene dialog asks whether to drop its changes; any other window is disposed. */
class WindowHandler extends WindowAdapter {

	private final Runnable onClose;

	WindowHandler(Window owner) {
		this.onClose = owner::dispose;
	}

	WindowHandler(ScenePanelDialog owner) {
		this.onClose = owner::confirmClose;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		onClose.run();
	}
}
