package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The button of the document tool bar that mirrors the document. */
class LayoutActionSix extends AbstractAction {
	private static final long serialVersionUID = 1L;
	final ToolbarPanel2 owner;

	LayoutActionSix(final ToolbarPanel2 owner, final String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.viewController.toggleMirror();
	}
}
