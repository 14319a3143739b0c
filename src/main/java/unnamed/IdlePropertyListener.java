/*
 * A property change listener that stores the ScenePanelDialog it was created for and ignores every
 * event it receives.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * <h1>Idle property bound listener instance</h1>
 */
class IdlePropertyListener implements PropertyChangeListener {
    final ScenePanelDialog owner;
    
    IdlePropertyListener(ScenePanelDialog owner) {
        this.owner = owner;
    }
    
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // do nothing
    }
}
