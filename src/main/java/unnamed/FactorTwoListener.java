package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The presets of the check frame apply with the second output factor only; counts the needed space again. */
class FactorTwoListener implements ActionListener {

	private final SpaceCheckFrame window;

	FactorTwoListener(final SpaceCheckFrame window) {
		this.window = window;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		ButtonStyler.enableComponents(window.presetPanel, window.useFactorTwoBox.isSelected());
		window.updateSpaceEstimate();
	}
}
