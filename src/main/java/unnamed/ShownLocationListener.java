/*
 * Centres the folder processor window over its parent component each time it is shown.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ShownLocationListener extends ComponentAdapter {
    final MainWindow.FolderProcessor window;
    
    ShownLocationListener(MainWindow.FolderProcessor w) {
        super();
        window = w;
    }
    
    @Override
    public void componentShown(ComponentEvent e) {
        window.setLocationRelativeTo(window.parentComponent);
    }
    
    /**
     * Hiding is ignored, so no position change happens then.
     */
    @Override
    public void componentHidden(ComponentEvent e) {}
}
