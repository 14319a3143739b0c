package unnamed;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

/** Passes the mouse drags over the main window to the radius editor of a sphere while it is shown. */
public class EditorEventListener implements AWTEventListener {

	private final Sphere sphere;
	private final MainWindow window;

	public EditorEventListener(final Sphere sphere, final MainWindow window) {
		this.sphere = sphere;
		this.window = window;
	}

	@Override
	public void eventDispatched(final AWTEvent event) {
		final RadiusGizmo editor = sphere.editor;
		if (editor == null || !(event instanceof MouseEvent e) || window == null) {
			return;
		}
		switch (e.getID()) {
		case MouseEvent.MOUSE_PRESSED -> editor.press(e.getXOnScreen());
		case MouseEvent.MOUSE_DRAGGED -> editor.drag(e.getXOnScreen());
		case MouseEvent.MOUSE_RELEASED -> editor.release();
		default -> {
		}
		}
	}
}
