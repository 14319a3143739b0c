package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The sixth button of the interval frame: to the last position. */
class SixthButtonListener implements ActionListener {
    final IntervalFrame owner;
    final String command;

    SixthButtonListener(final IntervalFrame owner, final String command) {
        this.owner = owner;
        this.command = command;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        owner.controller.last();
    }
}
