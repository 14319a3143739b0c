package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** The lower distance limit of the view settings, in metres; final once the slider is let go. */
class MinMetricListener implements ChangeListener {
	final ViewSettingsDialog owner;

	MinMetricListener(final ViewSettingsDialog owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		final JSlider s = (JSlider) e.getSource();
		owner.setWidth(s.getValue(), !s.getValueIsAdjusting());
	}
}
