package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/** Shows or hides the grid of the 3D view of the toolbar. */
@SuppressWarnings("serial")
class GridToggleAction extends AbstractAction {
	final MainToolBar owner;

	GridToggleAction(final MainToolBar owner, final String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent event) {
		owner.context.setShowGrid(isSelected(event));
		owner.context.getCanvas().setGridVisible(isSelected(event));
	}

	static boolean isSelected(final ActionEvent event) {
		return event.getSource() instanceof AbstractButton b && b.isSelected();
	}
}
