package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** The colour range of the view settings, in hundredths; final once the slider is let go. */
class ColorRangeListener implements ChangeListener {
	final ViewSettingsDialog owner;

	ColorRangeListener(final ViewSettingsDialog owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		final JSlider s = (JSlider) e.getSource();
		owner.setScale(s.getValue() / 100.0, !s.getValueIsAdjusting());
	}
}
