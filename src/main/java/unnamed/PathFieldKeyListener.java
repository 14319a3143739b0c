package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Checks a typed path as soon as a key is released in its field. */
class PathFieldKeyListener extends KeyAdapter {

    private final Runnable check;

    PathFieldKeyListener(PathSelectorPanel owner) {
        this.check = owner::refresh;
    }

    PathFieldKeyListener(BatchProcessorWindow owner) {
        this.check = owner::updateButtons;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        check.run();
    }
}
