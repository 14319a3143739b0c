package unnamed;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Keeps the about dialog centred on its owner; repaints a media dialog when its video panel is resized. */
class ResizeHandler extends ComponentAdapter {

	private final Runnable onResize;

	ResizeHandler(AboutDialog owner) {
		this.onResize = () -> owner.setLocationRelativeTo(owner.owner);
	}

	ResizeHandler(Component owner) {
		this.onResize = owner::repaint;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		onResize.run();
	}
}
