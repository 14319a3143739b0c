/*
 * Shows or hides six controls of the owner dialog together, following a checkbox: each becomes
 * visible and enabled when the box is checked, and hidden and disabled when it is cleared.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class ToggleControlsListener implements ActionListener {
    final ExtendedDialog owner;

    ToggleControlsListener(ExtendedDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The event source must be a JCheckBox, or the cast throws ClassCastException.
        boolean bl = ((JCheckBox) e.getSource()).isSelected();
        // Visibility and enabled state are set from the same flag, so a control that is shown is
        // always usable.
        this.owner.warningLabel.setVisible(bl);
        this.owner.warningLabel.setEnabled(bl);
        this.owner.memberCombo.setVisible(bl);
        this.owner.memberCombo.setEnabled(bl);
        this.owner.detailButton.setVisible(bl);
        this.owner.detailButton.setEnabled(bl);
        this.owner.hintLabel.setVisible(bl);
        this.owner.hintLabel.setEnabled(bl);
        this.owner.targetMemberCombo.setVisible(bl);
        this.owner.targetMemberCombo.setEnabled(bl);
        this.owner.removeButton.setVisible(bl);
        this.owner.removeButton.setEnabled(bl);
    }
}
