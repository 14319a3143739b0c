package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowWindowListener implements ActionListener {
    final FilterPanel owner;

    ShowWindowListener(final FilterPanel owner) {
        this.owner = owner;
    }

    /**
     * Invoked when an action occurs.
     *
     * @param event a ActionEvent object
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        this.owner.editorDialog.setVisible(true);
    }
}
