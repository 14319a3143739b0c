package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** The maximum distance slider (metres) sets the project's maximum distance; the last value of a drag is queued. */
class MaxDistanceSliderListener implements ChangeListener {
	final SettingsDialog2 dialog;

	MaxDistanceSliderListener(final SettingsDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		dialog.applyMaxDistance(dialog.maxDistanceSlider.getValue(), !dialog.maxDistanceSlider.getValueIsAdjusting());
	}
}
