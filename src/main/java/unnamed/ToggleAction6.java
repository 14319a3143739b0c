/*
 * Swing action that flips the shared snap setting on each trigger and immediately saves the new
 * value through the preference writer.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToggleAction6 extends AbstractAction {
    ToggleAction6(String name){
        super(name);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        UnitSelectorPanel.snapEnabled = !UnitSelectorPanel.snapEnabled;
        PreferenceWriter.saveSnapEnabled(UnitSelectorPanel.snapEnabled);
    }
}
