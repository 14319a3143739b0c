package unnamed;

import java.awt.Window;

/** Opens the dialogs of the program's own settings. */
public final class Dialogs {
	private Dialogs() {
	}

	/**
	 * Shows the settings dialog over the window, modal. The dialog edits settings of its own; when the settings given
	 * are the program's, the dialog's settings become the program's once it is closed.
	 */
	public static void editSettings(final Window owner, final Settings settings) {
		final SettingsDialog dialog = new SettingsDialog(owner);
		dialog.setLocationRelativeTo(owner);
		dialog.setVisible(true);
		if (settings == Settings.getInstance()) {
			Settings.setInstance(dialog.getSettings());
		}
	}
}
