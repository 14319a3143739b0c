package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Another sort order changes the space the folder processor needs: it counts it again. */
class SortListener implements ActionListener {

    private final MainWindow.FolderProcessor window;

    SortListener(final MainWindow.FolderProcessor window) {
        this.window = window;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        window.updateSpaceInfo();
    }
}
