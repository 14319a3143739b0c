package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/** Includes the selected node in the highlights of the viewer, or leaves it out. */
@SuppressWarnings("serial")
class SelectedAction extends AbstractAction {

	SelectedAction(ViewerFrame owner, String name) {
		super(name);
		this.owner = owner;
	}

	final ViewerFrame owner;

	@Override
	public void actionPerformed(ActionEvent event) {
		owner.setIncludeSelected(isSelected(event));
		owner.refreshHighlights(true);
	}

	static boolean isSelected(ActionEvent event) {
		return event.getSource() instanceof AbstractButton button && button.isSelected();
	}
}
