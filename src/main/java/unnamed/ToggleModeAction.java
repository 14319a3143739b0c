package unnamed;

import java.awt.Component;

/** The mode button of the main window: shows the help of the tab shown (see {@link ClickAction}). */
public class ToggleModeAction extends ClickAction {
	private static final long serialVersionUID = 1L;

	public ToggleModeAction(final Component owner, final String name) {
		super(owner, name);
	}
}
