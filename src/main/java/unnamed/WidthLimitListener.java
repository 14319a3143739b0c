package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** The width limit of the preferences, in metres; final once the slider is let go. */
class WidthLimitListener implements ChangeListener {
	final PreferencesDialog owner;

	WidthLimitListener(final PreferencesDialog owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		final JSlider s = (JSlider) e.getSource();
		owner.applyValue(s.getValue(), !s.getValueIsAdjusting());
	}
}
