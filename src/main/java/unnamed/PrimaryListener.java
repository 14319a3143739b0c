package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** The primary value of the preferences, in hundredths; final once the slider is let go. */
class PrimaryListener implements ChangeListener {
	final PreferencesDialog owner;

	PrimaryListener(final PreferencesDialog owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		final JSlider s = (JSlider) e.getSource();
		owner.applyLimit(s.getValue() / 100.0, !s.getValueIsAdjusting());
	}
}
