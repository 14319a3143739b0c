package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/** Includes the children of the selected node in the highlights of the viewer, or leaves them out. */
@SuppressWarnings("serial")
class ChildrenAction extends AbstractAction {

	ChildrenAction(ViewerFrame owner, String name) {
		super(name);
		this.owner = owner;
	}

	final ViewerFrame owner;

	@Override
	public void actionPerformed(ActionEvent event) {
		owner.setIncludeChildren(isSelected(event));
		owner.refreshHighlights(true);
	}

	static boolean isSelected(ActionEvent event) {
		return event.getSource() instanceof AbstractButton button && button.isSelected();
	}
}
