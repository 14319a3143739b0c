package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Checks the typed source folder of the folder processor, and scans it when it exists. */
class SourceKeyListener extends KeyAdapter {

    private final MainWindow.FolderProcessor window;

    SourceKeyListener(final MainWindow.FolderProcessor window) {
        this.window = window;
    }

    @Override
    public void keyReleased(final KeyEvent e) {
        window.validateSource();
    }
}
