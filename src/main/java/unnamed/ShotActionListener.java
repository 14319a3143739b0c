package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/** The help button of the shot editor: shows what the editor does. */
class ShotActionListener implements ActionListener {
    final ShotEditorFrame owner;
    final String command;

    ShotActionListener(final ShotEditorFrame owner, final String command) {
        this.owner = owner;
        this.command = command;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        JOptionPane.showMessageDialog(owner, owner.buildDescription(), owner.getTitle(), JOptionPane.INFORMATION_MESSAGE);
    }
}
