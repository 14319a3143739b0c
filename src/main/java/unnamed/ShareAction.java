package unnamed;

import java.awt.Component;

/** The help button of a window (see {@link ClickAction}). */
public class ShareAction extends ClickAction {
	private static final long serialVersionUID = 1L;

	public ShareAction(final Component owner, final String name) {
		super(owner, name);
	}
}
