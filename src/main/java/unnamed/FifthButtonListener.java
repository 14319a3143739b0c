package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The fifth button of the interval frame: stops and goes back to the start. */
class FifthButtonListener implements ActionListener {
    final IntervalFrame owner;
    final String command;

    FifthButtonListener(final IntervalFrame owner, final String command) {
        this.owner = owner;
        this.command = command;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        owner.controller.stop();
    }
}
