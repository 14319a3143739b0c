package unnamed;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Repaints its owner when the component that it listens to is resized. */
class ResizeListener extends ComponentAdapter {

	final Component owner;

	ResizeListener(Component owner) {
		this.owner = owner;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		owner.repaint();
	}
}
