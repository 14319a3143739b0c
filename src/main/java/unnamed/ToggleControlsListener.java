package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class ToggleControlsListener implements ActionListener {
    final SettingsPanel owner;

    ToggleControlsListener(SettingsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean bl = ((JCheckBox) e.getSource()).isSelected();
        this.owner.statusLabel.setVisible(bl);
        this.owner.statusLabel.setEnabled(bl);
        this.owner.primaryPropertyCombo.setVisible(bl);
        this.owner.primaryPropertyCombo.setEnabled(bl);
        this.owner.editButton.setVisible(bl);
        this.owner.editButton.setEnabled(bl);
        this.owner.detailLabel.setVisible(bl);
        this.owner.detailLabel.setEnabled(bl);
        this.owner.secondaryPropertyCombo.setVisible(bl);
        this.owner.secondaryPropertyCombo.setEnabled(bl);
        this.owner.deleteButton.setVisible(bl);
        this.owner.deleteButton.setEnabled(bl);
    }
}
