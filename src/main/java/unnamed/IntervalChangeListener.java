package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Enables the apply and revert buttons of the cache settings window when a spinner differs from the job. */
class IntervalChangeListener implements ChangeListener {

	private final CacheSettingsFrame frame;

	IntervalChangeListener(final CacheSettingsFrame frame) {
		this.frame = frame;
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		frame.updateControls(false);
	}
}
