package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Keys of a filter panel's field: typing replaces the hint, a pasted text is trimmed, Enter filters. */
class SearchKeyHandler extends KeyAdapter {
	final FilterPanel3 owner;

	SearchKeyHandler(final FilterPanel3 owner) {
		this.owner = owner;
	}

	@Override
	public void keyPressed(final KeyEvent e) {
		if (owner.searchField.getText().equals(owner.placeholder)) {
			owner.searchField.setText("");
		}
	}

	@Override
	public void keyReleased(final KeyEvent e) {
		if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_V) {
			owner.searchField.setText(owner.searchField.getText().trim());
		}
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			owner.submit();
		}
	}
}
