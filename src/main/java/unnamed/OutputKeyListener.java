package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Checks the typed output folder of a window as soon as a key is released in its field. */
class OutputKeyListener extends KeyAdapter {

	private final Runnable check;

	OutputKeyListener(final ConversionWindow owner) {
		this.check = owner::updateStartButton;
	}

	OutputKeyListener(final SpaceCheckFrame owner) {
		this.check = owner::checkOutputPath;
	}

	OutputKeyListener(final PhotoConverter owner) {
		this.check = () -> owner.refreshState(0);
	}

	@Override
	public void keyReleased(final KeyEvent e) {
		check.run();
	}
}
