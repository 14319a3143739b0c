package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/** Shows the tool tip of the clicked info label of a project dialog in a message. */
class InfoMouseListener extends MouseAdapter {
    private final java.awt.Dialog dialog;

    InfoMouseListener(final java.awt.Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void mouseClicked(final MouseEvent e) {
        if (e.getComponent() instanceof JComponent c && c.getToolTipText() != null) {
            JOptionPane.showMessageDialog(dialog, c.getToolTipText(), dialog.getTitle(), JOptionPane.INFORMATION_MESSAGE);
        }
    }
}
