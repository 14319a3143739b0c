/*
 * Any key release in the watched component ticks the owner's checkbox if it is not already
 * selected, then reports the input change, so the box is set before onInputChanged runs.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SelectCheckboxKeyListener extends KeyAdapter {
    final FilePickerPanel owner;

    SelectCheckboxKeyListener(final FilePickerPanel owner) {
        this.owner = owner;
    }

    @Override
    public void keyReleased(final KeyEvent e) {
        if (!this.owner.checkBox.isSelected()) {
            this.owner.checkBox.setSelected(true);
        }
        this.owner.onInputChanged();
    }
}
