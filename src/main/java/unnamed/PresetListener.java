package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Another preset changes the space the check frame needs: it counts it again. */
class PresetListener implements ActionListener {

	private final SpaceCheckFrame window;

	PresetListener(final SpaceCheckFrame window) {
		this.window = window;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		window.updateSpaceEstimate();
	}
}
