package unnamed;

import java.awt.Component;

/** The help button of a window (see {@link ClickAction}). */
public class PanelActionListener extends ClickAction {
	private static final long serialVersionUID = 1L;

	public PanelActionListener(final Component owner, final String name) {
		super(owner, name);
	}
}
