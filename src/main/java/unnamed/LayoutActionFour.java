package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The button of the document tool bar that switches loading the layout with the document on and off. */
class LayoutActionFour extends AbstractAction {
	private static final long serialVersionUID = 1L;
	final ToolbarPanel2 owner;

	LayoutActionFour(final ToolbarPanel2 owner, final String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.viewController.setAutoEnabled(!owner.viewController.isAutoEnabled());
	}
}
