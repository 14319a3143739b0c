package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The button of the document tool bar that shows one page at a time. */
class LayoutActionTwo extends AbstractAction {
	private static final long serialVersionUID = 1L;
	final ToolbarPanel2 owner;

	LayoutActionTwo(final ToolbarPanel2 owner, final String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.viewController.setPageLayout(1);
	}
}
