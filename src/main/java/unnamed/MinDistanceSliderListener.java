package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** The minimum distance slider (metres) sets the project's minimum distance; the last value of a drag is queued. */
class MinDistanceSliderListener implements ChangeListener {
	final SettingsDialog2 dialog;

	MinDistanceSliderListener(final SettingsDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		dialog.applyMinDistance(dialog.minDistanceSlider.getValue(), !dialog.minDistanceSlider.getValueIsAdjusting());
	}
}
