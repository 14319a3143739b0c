package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Rebuilds the detail panel when it is shown or resized. */
class DetailPanelComponentListener extends ComponentAdapter {

	final DetailPanel owner;

	DetailPanelComponentListener(DetailPanel owner) {
		this.owner = owner;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		owner.refresh();
	}

	@Override
	public void componentResized(ComponentEvent e) {
		owner.refresh();
	}
}
