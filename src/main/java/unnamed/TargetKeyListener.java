package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Checks the typed target folder of the folder processor and its free space. */
class TargetKeyListener extends KeyAdapter {

    private final MainWindow.FolderProcessor window;

    TargetKeyListener(final MainWindow.FolderProcessor window) {
        this.window = window;
    }

    @Override
    public void keyReleased(final KeyEvent e) {
        window.validateTarget();
    }
}
