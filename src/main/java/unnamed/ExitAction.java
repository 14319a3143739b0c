package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Ends the editing of the region shown in the 3D view of the toolbar. */
@SuppressWarnings("serial")
class ExitAction extends AbstractAction {
	final MainToolBar owner;

	ExitAction(final MainToolBar owner, final String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent event) {
		owner.context.stopEditing();
	}
}
