/*
 * Greys out the owner's extra combo and submit button while the source radio button is selected,
 * and re-enables them when it is not.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

class RadioDisableListener implements ActionListener {
    final FilterPanel owner;

    RadioDisableListener(final FilterPanel owner) {
        this.owner = owner;
    }

    /**
     * Invoked when an action occurs.
     *
     * @param event a ActionEvent object
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // The cast requires a JRadioButton as the event source; any other source throws
        // ClassCastException.
        boolean selected = ((JRadioButton)event.getSource()).isSelected();
        // Each control is checked for null and skipped when absent, so panels lacking either one
        // still work.
        if (this.owner.extraCombo != null) {
            this.owner.extraCombo.setEnabled(!selected);
        }

        if (this.owner.submitButton != null) {
            this.owner.submitButton.setEnabled(!selected);
        }
    }
}
