package unnamed;

import java.awt.Component;

/** The {@link PopupWindow} of the preferences, which the dialog can dismiss. */
public class OverlayDialog extends PopupWindow {
	private static final long serialVersionUID = 1L;

	public OverlayDialog(final Component owner, final int axis, final Runnable sync) {
		super(owner, axis, sync);
	}

	public void dismiss() {
		setVisible(false);
	}
}
