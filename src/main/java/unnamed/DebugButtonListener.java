package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The debug button of the model viewer: turns the debug mode on or off and builds the views again. */
class DebugButtonListener implements ActionListener {
	final ModelViewerPanel owner;
	private final Object source;

	DebugButtonListener(final ModelViewerPanel owner, final Object source) {
		this.owner = owner;
		this.source = source;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		AppMode.DebugMode.flag().setEnabled(!AppMode.DebugMode.isActive());
		owner.rebuildToolBar();
	}
}
