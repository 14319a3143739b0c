package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** The height limit of the preferences, in metres; final once the slider is let go. */
class HeightLimitListener implements ChangeListener {
	final PreferencesDialog owner;

	HeightLimitListener(final PreferencesDialog owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		final JSlider s = (JSlider) e.getSource();
		owner.applyOffset(s.getValue(), !s.getValueIsAdjusting());
	}
}
