package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Sorting on or off changes the space the folder processor needs: it counts it again. */
class SortToggleListener implements ActionListener {

    private final MainWindow.FolderProcessor window;

    SortToggleListener(final MainWindow.FolderProcessor window) {
        this.window = window;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        window.updateSpaceInfo();
    }
}
