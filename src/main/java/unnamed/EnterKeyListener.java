package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Enter in the source field of the image converter scans the source folder again. */
class EnterKeyListener extends KeyAdapter {

    private final ImageConverterFrame owner;

    EnterKeyListener(final ImageConverterFrame owner) {
        this.owner = owner;
    }

    @Override
    public void keyReleased(final KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            owner.updateControls(1);
        }
    }
}
