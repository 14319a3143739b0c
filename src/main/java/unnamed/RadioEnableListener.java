/*
 * Enables the owner's extra combo and submit button only while the source radio button is
 * selected, the inverse of RadioDisableListener.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

class RadioEnableListener implements ActionListener {
    final FilterPanel owner;

    RadioEnableListener(final FilterPanel owner) {
        this.owner = owner;
    }

    /**
     * Invoked when an action occurs.
     *
     * @param event a ActionEvent object
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // Reads the selection after the click, so the enabled state always matches the button's
        // current state.
        boolean selected = ((JRadioButton)event.getSource()).isSelected();
        // A null control is skipped, so a panel with only one of the two still updates the other.
        if (this.owner.extraCombo != null) {
            this.owner.extraCombo.setEnabled(selected);
        }

        if (this.owner.submitButton != null) {
            this.owner.submitButton.setEnabled(selected);
        }
    }
}
