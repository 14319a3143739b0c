package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NoOpActionListener implements ActionListener {
    final FilterPanel owner;

    NoOpActionListener(final FilterPanel owner) {
        this.owner = owner;
    }

    /**
     * Invoked when an action occurs.
     *
     * @param event a ActionEvent object
     */
    @Override
    public void actionPerformed(ActionEvent event) {
    }
}
