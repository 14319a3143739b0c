package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The fourth button of the interval frame: pauses. */
class FourthButtonListener implements ActionListener {
    final IntervalFrame owner;
    final String command;

    FourthButtonListener(final IntervalFrame owner, final String command) {
        this.owner = owner;
        this.command = command;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        owner.controller.pause();
    }
}
