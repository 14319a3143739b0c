package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/** Lets the viewer keep the navigation keys (arrows, home, end) for itself, or pass them on. */
@SuppressWarnings("serial")
class WrapAction extends AbstractAction {

	WrapAction(ViewerFrame owner, String name) {
		super(name);
		this.owner = owner;
	}

	final ViewerFrame owner;

	@Override
	public void actionPerformed(ActionEvent event) {
		owner.consumeNavKeys = isSelected(event);
	}

	static boolean isSelected(ActionEvent event) {
		return event.getSource() instanceof AbstractButton button && button.isSelected();
	}
}
