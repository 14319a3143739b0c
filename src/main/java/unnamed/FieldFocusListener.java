/*
 * Gives a search field placeholder text and a focus highlight. On focus gain it saves the current
 * background, paints the focus color and clears the field if it shows the placeholder. On focus
 * loss it puts the placeholder back if the field is empty and restores the saved background. If
 * the owner has its own listener set, that listener is told of each change.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FieldFocusListener extends FocusAdapter {
    final FilterSearchPanel owner;

    FieldFocusListener(final FilterSearchPanel owner) {
        this.owner = owner;
    }

    @Override
    public void focusGained(final FocusEvent e) {
        this.owner.bgColor = this.owner.searchField.getBackground();
        this.owner.searchField.setBackground(Colors.focusBackground);
        if (this.owner.searchField.getText().equals(this.owner.placeholder)) {
            this.owner.searchField.setText("");
        }
        if (this.owner.owner != null) {
            this.owner.owner.onFieldFocusGained();
        }
    }

    @Override
    public void focusLost(final FocusEvent e) {
        if (this.owner.searchField.getText().equals("")) {
            this.owner.searchField.setText(this.owner.placeholder);
        }
        this.owner.searchField.setBackground(this.owner.bgColor);
        if (this.owner.owner != null) {
            this.owner.owner.onFieldFocusLost();
        }
    }
}
