package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The third output factor on or off changes the space the check frame needs: it counts it again. */
class FactorThreeListener implements ActionListener {

	private final SpaceCheckFrame window;

	FactorThreeListener(final SpaceCheckFrame window) {
		this.window = window;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		window.updateSpaceEstimate();
	}
}
