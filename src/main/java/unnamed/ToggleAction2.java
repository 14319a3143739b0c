package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/** Shows or hides the axes of the region in the 3D view of the toolbar. */
@SuppressWarnings("serial")
class ToggleAction2 extends AbstractAction {
	final MainToolBar owner;

	ToggleAction2(final MainToolBar owner, final String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent event) {
		owner.context.setShowAxes(isSelected(event));
		owner.context.refreshView();
	}

	static boolean isSelected(final ActionEvent event) {
		return event.getSource() instanceof AbstractButton b && b.isSelected();
	}
}
