/*
 * Publishes the dialog to its DialogOwner by setting the owner's dialog field when the dialog
 * becomes visible, and clearing it on other paths.
 */
package unnamed;

import java.awt.Window;

class ExclusiveOptionsDialog extends OptionsDialog2 {

    final DialogOwner owner;

    ExclusiveOptionsDialog(DialogOwner owner, Window window, TreeData model, String title) {
        super(window, model, title);
        this.owner = owner;
    }

    @Override
    public void setVisible(boolean  visible) {
        String[] labels = LabelStore.getLabels();
        // Visibility is read back after the superclass call, so the owner field follows the
        // dialog's actual state.
        super.setVisible(visible);
        if (isVisible()) {
            owner.dialog = this;
            if (labels != null) {
                return;
            }
        }
        owner.dialog = null;
    }
}
