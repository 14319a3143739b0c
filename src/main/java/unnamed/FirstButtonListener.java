package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The first button of the interval frame: back to the first position. */
class FirstButtonListener implements ActionListener {
    final IntervalFrame owner;
    final String command;

    FirstButtonListener(final IntervalFrame owner, final String command) {
        this.owner = owner;
        this.command = command;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        owner.controller.first();
    }
}
