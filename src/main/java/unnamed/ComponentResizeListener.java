package unnamed;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Lays out and repaints its owner when the component that it listens to is resized. */
class ComponentResizeListener extends ComponentAdapter {

	final Component owner;

	ComponentResizeListener(Component owner) {
		this.owner = owner;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		owner.revalidate();
		owner.repaint();
	}
}
