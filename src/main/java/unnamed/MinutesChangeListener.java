package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Enables the apply and revert buttons of the timer settings window when a spinner differs from the job. */
class MinutesChangeListener implements ChangeListener {

	private final TimerSettingsFrame frame;

	MinutesChangeListener(final TimerSettingsFrame frame) {
		this.frame = frame;
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		frame.refreshButtons(false);
	}
}
