package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Checks a typed path as soon as a key is let go: a path panel validates it, the export window loads what it names. */
class PathKeyListener2 extends KeyAdapter {

	private final FilePathPanel panel;
	private final ExportFrame frame;

	PathKeyListener2(final FilePathPanel panel) {
		this.panel = panel;
		this.frame = null;
	}

	PathKeyListener2(final ExportFrame frame) {
		this.panel = null;
		this.frame = frame;
	}

	@Override
	public void keyReleased(final KeyEvent e) {
		if (panel != null) {
			panel.validateAndNotify();
		} else {
			frame.loadIfExists(frame.pathField, frame.pathLabel);
		}
	}
}
