package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** The left offset slider (hundredths) sets the project's left offset; the last value of a drag is queued. */
class LeftOffsetSliderListener implements ChangeListener {
	final SettingsDialog2 dialog;

	LeftOffsetSliderListener(final SettingsDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		dialog.applyLeftOffset(dialog.leftOffsetSlider.getValue() / 100.0, !dialog.leftOffsetSlider.getValueIsAdjusting());
	}
}
