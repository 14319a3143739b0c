package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/** Focus of a search bar's field: it is marked while it has the focus, and shows its hint while it is empty. */
class SearchFocusListener extends FocusAdapter {
    final SearchBar owner;

    SearchFocusListener(final SearchBar owner) {
        this.owner = owner;
    }

    @Override
    public void focusGained(final FocusEvent e) {
        this.owner.baseColor = this.owner.searchField.getBackground();
        this.owner.searchField.setBackground(Colors.focusBackground);
        if (this.owner.searchField.getText().equals(this.owner.defaultText)) {
            this.owner.searchField.setText("");
        }
    }

    @Override
    public void focusLost(final FocusEvent e) {
        if (this.owner.searchField.getText().equals("")) {
            this.owner.searchField.setText(this.owner.defaultText);
        }
        this.owner.searchField.setBackground(this.owner.baseColor);
    }
}
