package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Checks the import frame's folder again, with the second root typed, when Enter is pressed in its field. */
class SecondaryKeyListener extends KeyAdapter {

	private final ImportFrame owner;

	SecondaryKeyListener(final ImportFrame owner) {
		this.owner = owner;
	}

	@Override
	public void keyPressed(final KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			owner.validatePath();
		}
	}
}
