package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Keeping the folder structure or the sort order changes the space the folder processor needs: it counts it again. */
class KeepStructureListener implements ActionListener {

    private final MainWindow.FolderProcessor window;

    KeepStructureListener(final MainWindow.FolderProcessor window) {
        this.window = window;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        window.updateSpaceInfo();
    }
}
