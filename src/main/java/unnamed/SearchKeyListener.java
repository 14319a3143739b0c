package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Keys of a search bar's field: typing replaces the hint, a pasted text is trimmed, Enter searches. */
class SearchKeyListener extends KeyAdapter {
    final SearchBar owner;

    SearchKeyListener(final SearchBar owner) {
        this.owner = owner;
    }

    @Override
    public void keyPressed(final KeyEvent e) {
        if (this.owner.searchField.getText().equals(this.owner.defaultText)) {
            this.owner.searchField.setText("");
        }
    }

    @Override
    public void keyReleased(final KeyEvent e) {
        if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_V) {
            this.owner.searchField.setText(this.owner.searchField.getText().trim());
        }
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            this.owner.applySearch();
        }
    }
}
