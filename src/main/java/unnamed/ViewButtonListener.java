package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The view button of the model viewer: builds its views again. */
class ViewButtonListener implements ActionListener {
	final ModelViewerPanel owner;
	private final Object source;

	ViewButtonListener(final ModelViewerPanel owner, final Object source) {
		this.owner = owner;
		this.source = source;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.rebuildToolBar();
	}
}
