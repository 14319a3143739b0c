package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Checks the typed input folder of a window as soon as a key is released in its field. */
class InputKeyListener extends KeyAdapter {

	private final Runnable check;

	InputKeyListener(final ConversionWindow owner) {
		this.check = owner::updateStartButton;
	}

	InputKeyListener(final SpaceCheckFrame owner) {
		this.check = owner::checkInputPath;
	}

	@Override
	public void keyReleased(final KeyEvent e) {
		check.run();
	}
}
