package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The third button of the interval frame: plays. */
class ThirdButtonListener implements ActionListener {
    final IntervalFrame owner;
    final String command;

    ThirdButtonListener(final IntervalFrame owner, final String command) {
        this.owner = owner;
        this.command = command;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        owner.controller.play();
    }
}
