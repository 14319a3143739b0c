/*
 * Action listener that flips the owner's output frame between shown and hidden, reading its
 * current visibility on each action.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleVisibilityListener implements ActionListener {
    
    final MainFrame2 owner;
    
    ToggleVisibilityListener(final MainFrame2 owner) {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(final ActionEvent arg0) {
        owner.outputFrame.setVisible(!owner.outputFrame.isVisible());
       
    }
}
