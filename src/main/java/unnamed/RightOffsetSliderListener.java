package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** The right offset slider (hundredths) sets the project's right offset; the last value of a drag is queued. */
class RightOffsetSliderListener implements ChangeListener {
	final SettingsDialog2 dialog;

	RightOffsetSliderListener(final SettingsDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		dialog.applyRightOffset(dialog.rightOffsetSlider.getValue() / 100.0, !dialog.rightOffsetSlider.getValueIsAdjusting());
	}
}
