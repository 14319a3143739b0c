package unnamed;

import java.awt.Component;

/** The help button of a window or tool bar (see {@link ClickAction}). */
public class HelpAction extends ClickAction {
	private static final long serialVersionUID = 1L;

	public HelpAction(final Component owner, final String name) {
		super(owner, name);
	}

	/** The help button of the document tool bar. */
	public HelpAction(final ToolbarPanel2 owner, final String name) {
		this(owner.viewController, name);
	}
}
