package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Stops the recording of a recorder dialog when the dialog is hidden. */
class ComponentListener extends ComponentAdapter {

	final RecorderDialog owner;

	ComponentListener(RecorderDialog owner) {
		this.owner = owner;
	}

	@Override
	public void componentHidden(ComponentEvent e) {
		owner.reset();
	}
}
