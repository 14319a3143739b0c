/*
 * Passes the item chosen in the owner's folder combo to AppContext3's select, skipping events from
 * other combo boxes and doing nothing while no AppContext3 instance exists.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class ComboSelectListener implements ActionListener {
    final FolderFilterBar owner;

    ComboSelectListener(FolderFilterBar owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Any event source that is not a JComboBox makes this cast throw ClassCastException.
        JComboBox source = (JComboBox) event.getSource();
        if (source != this.owner.folderCombo) {
        } else {
            Choice choice = (Choice) this.owner.folderCombo.getSelectedItem();
            if (AppContext3.instance() == null) {
            } else {
                AppContext3.instance().select(choice);
            }
        }
    }
}
