package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The second button of the interval frame: one step back. */
class SecondButtonListener implements ActionListener {
    final IntervalFrame owner;
    final String command;

    SecondButtonListener(final IntervalFrame owner, final String command) {
        this.owner = owner;
        this.command = command;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        owner.controller.previous();
    }
}
