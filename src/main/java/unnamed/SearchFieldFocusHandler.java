package unnamed;

import java.awt.Color;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/** Clears the hint of the field of a search panel when the user enters it, and shows it again when left empty. */
class SearchFieldFocusHandler extends FocusAdapter {

    final SearchPanel owner;

    SearchFieldFocusHandler(SearchPanel owner) {
        this.owner = owner;
    }

    @Override
    public void focusGained(FocusEvent e) {
        if (owner.searchField.getText().equals(owner.placeholder)) {
            owner.searchField.setText("");
            owner.searchField.setForeground(Color.BLACK);
        }
    }

    @Override
    public void focusLost(FocusEvent e) {
        if (owner.searchField.getText().isBlank()) {
            owner.searchField.setText(owner.placeholder);
            owner.searchField.setForeground(Color.GRAY);
        }
    }
}
