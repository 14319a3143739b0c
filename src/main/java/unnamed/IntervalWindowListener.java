package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Stops the play when the interval frame is closed. */
class IntervalWindowListener extends WindowAdapter {
    final IntervalFrame owner;

    IntervalWindowListener(final IntervalFrame owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(final WindowEvent e) {
        owner.controller.pause();
    }

    @Override
    public void windowClosed(final WindowEvent e) {
        owner.controller.pause();
    }
}
