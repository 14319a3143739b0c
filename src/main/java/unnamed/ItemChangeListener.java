package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The item box of a filter panel: its buttons are usable while an item is chosen. */
class ItemChangeListener implements ActionListener {
	final FilterPanel owner;

	ItemChangeListener(final FilterPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final boolean chosen = owner.itemsByName.get((String) owner.itemCombo.getSelectedItem()) != null;
		if (owner.submitButton != null) {
			owner.submitButton.setEnabled(chosen);
		}
		if (owner.deleteButton != null) {
			owner.deleteButton.setEnabled(chosen);
		}
	}
}
