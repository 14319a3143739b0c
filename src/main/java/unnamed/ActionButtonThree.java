package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Updates the region shown in the 3D view of the toolbar in the main window. */
@SuppressWarnings("serial")
class ActionButtonThree extends AbstractAction {
	final MainToolBar owner;

	ActionButtonThree(final MainToolBar owner, final String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent event) {
		owner.context.removeSelected();
	}
}
