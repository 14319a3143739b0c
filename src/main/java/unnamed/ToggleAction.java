/*
 * Swing action that flips the shared UnitSliderPanel.defaultSelected flag on each trigger and
 * saves the new value through ToggleStore.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToggleAction extends AbstractAction
{
    ToggleAction(final String s) {
        super(s);
    }
    
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        UnitSliderPanel.defaultSelected = !UnitSliderPanel.defaultSelected;
        ToggleStore.save(UnitSliderPanel.defaultSelected);
    }
}
