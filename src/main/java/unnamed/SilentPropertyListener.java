/*
 * A property change listener that keeps a reference to its owning ScenePanelDialog and does
 * nothing with any event it is given.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * <h1>Silent property bound listener instance</h1>
 */
class SilentPropertyListener implements PropertyChangeListener {
    final ScenePanelDialog owner;
    
    SilentPropertyListener(ScenePanelDialog owner) {
        this.owner = owner;
    }
    
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // do nothing
    }
}
