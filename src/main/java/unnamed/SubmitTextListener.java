/*
 * Action listener that passes the owner's input field text to its output frame's showText whenever
 * it fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SubmitTextListener implements ActionListener {
    
    final MainFrame2 owner;
    
    SubmitTextListener(final MainFrame2 owner) {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        owner.outputFrame.showText(owner.inputField.getText());
    }

}
