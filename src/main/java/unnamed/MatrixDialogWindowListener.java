package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the matrix dialog disposes of it, which stops what it drives. */
class MatrixDialogWindowListener extends WindowAdapter {
	final MatrixDialog owner;

	MatrixDialogWindowListener(final MatrixDialog owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(final WindowEvent e) {
		owner.dispose();
	}
}
