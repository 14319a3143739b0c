package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** The start of the colour range of the view settings, in hundredths; final once the slider is let go. */
class RangeStartListener implements ChangeListener {
	final ViewSettingsDialog owner;

	RangeStartListener(final ViewSettingsDialog owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		final JSlider s = (JSlider) e.getSource();
		owner.setHeight(s.getValue() / 100.0, !s.getValueIsAdjusting());
	}
}
