package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Typing in the destination field of the image converter checks the chosen mode again. */
class DestKeyListener extends KeyAdapter {

    private final ImageConverterFrame owner;

    DestKeyListener(final ImageConverterFrame owner) {
        this.owner = owner;
    }

    @Override
    public void keyReleased(final KeyEvent e) {
        owner.updateControls(0);
    }
}
