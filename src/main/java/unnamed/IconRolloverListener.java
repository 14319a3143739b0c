/*
 * Shows the mode toggle's rollover icon when the mouse enters the component this listener is
 * attached to, and its disabled icon when the mouse leaves.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class IconRolloverListener extends MouseAdapter {
    final SplitPaneToolBar owner;

    IconRolloverListener(final SplitPaneToolBar owner) {
        this.owner = owner;
    }

    @Override
    public void mouseEntered(final MouseEvent e) {
        this.owner.modeToggle.setIcon(this.owner.modeToggle.getRolloverIcon());
    }

    @Override
    public void mouseExited(final MouseEvent e) {
        this.owner.modeToggle.setIcon(this.owner.modeToggle.getDisabledIcon());
    }
}
