/*
 * Handles keys in a FilterSearchPanel's search field. Any key press clears the placeholder and
 * notifies the owner's listener, as a focus gain does. On key release, text pasted with Ctrl+V is
 * trimmed, and Enter runs the search.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class PlaceholderKeyListener extends KeyAdapter {
    final FilterSearchPanel owner;

    PlaceholderKeyListener(final FilterSearchPanel owner) {
        this.owner = owner;
    }

    @Override
    public void keyPressed(final KeyEvent e) {
        if (this.owner.searchField.getText().equals(this.owner.placeholder)) {
            this.owner.searchField.setText("");
        }
        if (this.owner.owner != null) {
            this.owner.owner.onFieldFocusGained();
        }
    }

    @Override
    public void keyTyped(final KeyEvent e) {
    }

    @Override
    public void keyReleased(final KeyEvent e) {
        // Key code 86 with Control held is Ctrl+V, so text pasted that way has its surrounding
        // whitespace trimmed.
        if (e.getKeyCode() != 27 && e.isControlDown() && e.getKeyCode() == 86) {
            this.owner.searchField.setText(this.owner.searchField.getText().trim());
        }
        // Key code 10 is Enter.
        if (e.getKeyCode() == 10) {
            this.owner.applySearch();
        }
    }
}
