package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** The upper distance limit of the view settings, in metres; final once the slider is let go. */
class MaxMetricListener implements ChangeListener {
	final ViewSettingsDialog owner;

	MaxMetricListener(final ViewSettingsDialog owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		final JSlider s = (JSlider) e.getSource();
		owner.setDistance(s.getValue(), !s.getValueIsAdjusting());
	}
}
