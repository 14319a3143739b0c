package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The first output factor changes the space the check frame needs: it counts it again. */
class FactorOneListener implements ActionListener {

	private final SpaceCheckFrame window;

	FactorOneListener(final SpaceCheckFrame window) {
		this.window = window;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		window.updateSpaceEstimate();
	}
}
