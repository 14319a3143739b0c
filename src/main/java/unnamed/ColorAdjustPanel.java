package unnamed;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/** The colour and contrast tab of the settings dialog: its controls in a row or a column (a BoxLayout axis). */
class ColorAdjustPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	final SettingsDialog2 dialog;
	private final Runnable syncMode;

	ColorAdjustPanel(final SettingsDialog2 dialog, final int axis, final Runnable syncMode) {
		this.dialog = dialog;
		this.syncMode = syncMode;
		setLayout(new BoxLayout(this, axis));
	}

	/** Shows again the mode and values of the active document. */
	public void refresh() {
		if (syncMode != null) {
			syncMode.run();
		}
		revalidate();
		repaint();
	}
}
