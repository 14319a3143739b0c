package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/** Switches the 3D view of the toolbar between perspective and orthographic projection. */
@SuppressWarnings("serial")
class SelectModeAction extends AbstractAction {
	final MainToolBar owner;

	SelectModeAction(final MainToolBar owner, final String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent event) {
		owner.context.setPerspectiveEnabled(isSelected(event));
	}

	static boolean isSelected(final ActionEvent event) {
		return event.getSource() instanceof AbstractButton b && b.isSelected();
	}
}
