package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Acts when Enter or the space bar is pressed in a path field: the import dialog opens its file chooser again. */
class PathKeyListener extends KeyAdapter {

	private final Runnable action;

	/** A window with a path field: it acts on the path when Enter or the space bar is pressed there. */
	interface Owner {
		void onPathKey();
	}

	PathKeyListener(final Owner owner) {
		this.action = owner::onPathKey;
	}

	PathKeyListener(final FileImportDialog owner) {
		this.action = () -> owner.resetAndShow(true, false);
	}

	/** Checks the folder of the import frame again. */
	PathKeyListener(final ImportFrame owner) {
		this.action = owner::validatePath;
	}

	/** Checks the project dialog's form again. */
	PathKeyListener(final ProjectDialog2 owner) {
		this.action = owner::validateForm;
	}

	@Override
	public void keyPressed(final KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE) {
			action.run();
		}
	}
}
