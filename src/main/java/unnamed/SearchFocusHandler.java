package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/** Focus of a filter panel's field: it is marked while it has the focus, and shows its hint while it is empty. */
class SearchFocusHandler extends FocusAdapter {
	final FilterPanel3 owner;

	SearchFocusHandler(final FilterPanel3 owner) {
		this.owner = owner;
	}

	@Override
	public void focusGained(final FocusEvent e) {
		owner.color = owner.searchField.getBackground();
		owner.searchField.setBackground(Colors.focusBackground);
		if (owner.searchField.getText().equals(owner.placeholder)) {
			owner.searchField.setText("");
		}
	}

	@Override
	public void focusLost(final FocusEvent e) {
		if (owner.searchField.getText().isEmpty()) {
			owner.searchField.setText(owner.placeholder);
		}
		owner.searchField.setBackground(owner.color);
	}
}
