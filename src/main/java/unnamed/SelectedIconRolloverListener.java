/*
 * Does for the toggle's selected state what IconRolloverListener does for its plain state: shows
 * the rollover-selected icon on mouse enter and the disabled-selected icon on mouse exit.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SelectedIconRolloverListener extends MouseAdapter {
    final SplitPaneToolBar owner;

    SelectedIconRolloverListener(final SplitPaneToolBar owner) {
        this.owner = owner;
    }

    @Override
    public void mouseEntered(final MouseEvent e) {
        this.owner.modeToggle.setSelectedIcon(this.owner.modeToggle.getRolloverSelectedIcon());
    }

    @Override
    public void mouseExited(final MouseEvent e) {
        this.owner.modeToggle.setSelectedIcon(this.owner.modeToggle.getDisabledSelectedIcon());
    }
}
