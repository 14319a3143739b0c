package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

/** Loads the list file named in the import frame's file field when Enter is pressed there. */
class FileKeyListener extends KeyAdapter {

	private final ImportFrame owner;

	FileKeyListener(final ImportFrame owner) {
		this.owner = owner;
	}

	@Override
	public void keyPressed(final KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			owner.loadFile(new File(owner.filePathField.getText()));
		}
	}
}
