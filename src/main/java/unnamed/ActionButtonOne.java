package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Hands the region shown in the 3D view of the toolbar to the analysis. */
@SuppressWarnings("serial")
class ActionButtonOne extends AbstractAction {
	final MainToolBar owner;

	ActionButtonOne(final MainToolBar owner, final String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent event) {
		owner.context.addSelectedToGroup();
	}
}
