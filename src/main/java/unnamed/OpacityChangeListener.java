package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Takes a change of the opacity slider into the patch dialog: the dialog shows its new state. */
class OpacityChangeListener implements ChangeListener {
	private final PatchDialog owner;

	OpacityChangeListener(final PatchDialog owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		owner.repaint();
	}
}
