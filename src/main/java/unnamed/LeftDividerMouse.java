package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** After a click on the left divider button only the right one is shown, which undoes it. */
class LeftDividerMouse extends MouseAdapter {
    final SplitToolbar owner;

    LeftDividerMouse(final SplitToolbar owner) {
        this.owner = owner;
    }

    @Override
    public void mouseReleased(final MouseEvent e) {
        owner.leftDividerButton.setVisible(false);
        owner.rightDividerButton.setVisible(true);
    }
}
