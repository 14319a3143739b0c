package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/** Shows a popup menu where the user asks for it (right click or the platform's popup gesture). */
class PopupMouseListener2 extends MouseAdapter {

    private final JPopupMenu menu;

    PopupMouseListener2(JPopupMenu menu) {
        this.menu = menu;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        showIfPopup(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        showIfPopup(e);
    }

    private void showIfPopup(MouseEvent e) {
        if (e.isPopupTrigger()) {
            menu.show(e.getComponent(), e.getX(), e.getY());
        }
    }
}
