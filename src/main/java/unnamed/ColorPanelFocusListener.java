package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/** The colour tab shows the active document's mode when it gets the focus; the views are redrawn when it loses it. */
class ColorPanelFocusListener implements FocusListener {
	final SettingsDialog2 dialog;
	private final Runnable invalidate;
	private final Runnable syncMode;

	ColorPanelFocusListener(final SettingsDialog2 dialog, final Runnable invalidate, final Runnable syncMode) {
		this.dialog = dialog;
		this.invalidate = invalidate;
		this.syncMode = syncMode;
	}

	@Override
	public void focusGained(final FocusEvent e) {
		syncMode.run();
	}

	@Override
	public void focusLost(final FocusEvent e) {
		invalidate.run();
	}
}
