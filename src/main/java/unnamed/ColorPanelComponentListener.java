package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JRadioButtonMenuItem;

/**
 * When the colour tab is shown it takes the mode of the active document, unless the user chose one; when it is
 * hidden, the mode chosen is kept and the views are redrawn.
 */
class ColorPanelComponentListener extends ComponentAdapter {
	final SettingsDialog2 dialog;
	private final Runnable invalidate;
	private final Runnable syncMode;
	private final JRadioButtonMenuItem linear;
	private final JRadioButtonMenuItem spectral;
	private final ColorModeHolder colorMode;

	ColorPanelComponentListener(final SettingsDialog2 dialog, final Runnable invalidate, final Runnable syncMode,
			final JRadioButtonMenuItem linear, final JRadioButtonMenuItem spectral, final ColorModeHolder colorMode) {
		this.dialog = dialog;
		this.invalidate = invalidate;
		this.syncMode = syncMode;
		this.linear = linear;
		this.spectral = spectral;
		this.colorMode = colorMode;
	}

	@Override
	public void componentShown(final ComponentEvent e) {
		syncMode.run();
	}

	@Override
	public void componentHidden(final ComponentEvent e) {
		if (linear.isSelected() != spectral.isSelected()) {
			colorMode.colored = linear.isSelected();
		}
		invalidate.run();
	}
}
