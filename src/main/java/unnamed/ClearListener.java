package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/** Shows or hides the clear overlay of the view. */
@SuppressWarnings("serial")
class ClearListener extends AbstractAction {

	ClearListener(ViewToolBar owner, String name) {
		super(name);
		this.owner = owner;
		this.clear = null;
	}

	/** Empties the value of a filter panel. */
	ClearListener(FilterPanel owner) {
		this.owner = null;
		this.clear = () -> owner.valueField.setText("");
	}

	final ViewToolBar owner;
	private final Runnable clear;

	@Override
	public void actionPerformed(ActionEvent event) {
		if (clear != null) {
			clear.run();
			return;
		}
		owner.controller.setOverlay(MainController.Overlay.CLEAR,
				event.getSource() instanceof AbstractButton button && button.isSelected());
	}
}
