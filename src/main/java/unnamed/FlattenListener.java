package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The sort options of the folder processor apply to a flattened target only; counts the needed space again. */
class FlattenListener implements ActionListener {

    private final MainWindow.FolderProcessor window;

    FlattenListener(final MainWindow.FolderProcessor window) {
        this.window = window;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        Captions.setEnabledTree(window.sortPanel, window.flattenCheck.isSelected());
        window.updateSpaceInfo();
    }
}
