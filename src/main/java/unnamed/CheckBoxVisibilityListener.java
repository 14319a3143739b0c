/*
 * Mirrors one check box's state onto six controls of the owning FilterPanel. When the box is
 * ticked, each control is shown and enabled. When it is cleared, each is hidden and disabled, so a
 * hidden control can never stay active.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class CheckBoxVisibilityListener implements ActionListener {
    final FilterPanel owner;

    CheckBoxVisibilityListener(final FilterPanel owner) {
        this.owner = owner;
    }

    /**
     * Invoked when an action occurs.
     *
     * @param event a ActionEvent object
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // The cast assumes the listener is attached only to a JCheckBox; any other event source
        // throws ClassCastException before any control changes.
        boolean selected = ((JCheckBox)event.getSource()).isSelected();
        this.owner.statusLabel.setVisible(selected);
        this.owner.statusLabel.setEnabled(selected);
        this.owner.fieldCombo.setVisible(selected);
        this.owner.fieldCombo.setEnabled(selected);
        this.owner.detailButton.setVisible(selected);
        this.owner.detailButton.setEnabled(selected);
        this.owner.hintLabel.setVisible(selected);
        this.owner.hintLabel.setEnabled(selected);
        this.owner.subFieldCombo.setVisible(selected);
        this.owner.subFieldCombo.setEnabled(selected);
        this.owner.deleteButton.setVisible(selected);
        this.owner.deleteButton.setEnabled(selected);
    }
}
