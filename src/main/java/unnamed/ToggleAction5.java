package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/** Locks or unlocks the region shown in the 3D view of the toolbar. */
@SuppressWarnings("serial")
class ToggleAction5 extends AbstractAction {
	final MainToolBar owner;

	ToggleAction5(final MainToolBar owner, final String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent event) {
		owner.context.setLocked(isSelected(event));
	}

	static boolean isSelected(final ActionEvent event) {
		return event.getSource() instanceof AbstractButton b && b.isSelected();
	}
}
