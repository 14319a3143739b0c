package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Refreshes the region shown in the 3D view of the toolbar in the main window. */
@SuppressWarnings("serial")
class SelectTargetAction extends AbstractAction {
	final MainToolBar owner;

	SelectTargetAction(final MainToolBar owner, final String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent event) {
		owner.context.addSelectedObject();
	}
}
