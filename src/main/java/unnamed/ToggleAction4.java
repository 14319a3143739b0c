package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/** Shows or hides the normals of the region in the 3D view of the toolbar. */
@SuppressWarnings("serial")
class ToggleAction4 extends AbstractAction {
	final MainToolBar owner;

	ToggleAction4(final MainToolBar owner, final String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent event) {
		owner.context.setShowNormals(isSelected(event));
		owner.context.refreshView();
	}

	static boolean isSelected(final ActionEvent event) {
		return event.getSource() instanceof AbstractButton b && b.isSelected();
	}
}
