package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The button of the document tool bar that shows two pages side by side. */
class LayoutActionThree extends AbstractAction {
	private static final long serialVersionUID = 1L;
	final ToolbarPanel2 owner;

	LayoutActionThree(final ToolbarPanel2 owner, final String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.viewController.setPageLayout(2);
	}
}
