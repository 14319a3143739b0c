/*
 * A check-box menu item whose text and check mark mirror a ToggleOption. A single left press flips
 * the option through its onToggle callback and then redraws from the option.
 */
package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.JCheckBoxMenuItem;

final class ToggleMenuItem extends JCheckBoxMenuItem {

	final ToggleOption model;

	ToggleMenuItem(ToggleOption option) {
		super();
		model = option;
		refresh();
	}

	private void refresh() {
		setText(model.getLabel());
		setSelected(model.isSelected());
	}

	@Override
	protected void processMouseEvent(MouseEvent e) {
		boolean switchOn = StateFlag.isSet();
		if (e.getID() == MouseEvent.MOUSE_PRESSED && e.getClickCount() == 1 && e.getButton() == MouseEvent.BUTTON1) {
			boolean updated = !model.isSelected();
			if (model.onToggle != null) {
				model.onToggle.accept(updated);
			}
			// Reads the option back, so the item shows whatever state the callback left.
			refresh();
			if (switchOn) {
				return;
			}
		}

		// Releases never reach the default handling.
		if (e.getID() != MouseEvent.MOUSE_RELEASED) {
			super.processMouseEvent(e);
		}
	}
}
