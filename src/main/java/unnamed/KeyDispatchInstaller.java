/*
 * Installs a key dispatcher with the current KeyboardFocusManager when it is constructed, so key
 * events pass through it before they reach the focused component. The SpaceKeyDispatcher reaches
 * the editor through this object's controller field.
 */
package unnamed;

import java.awt.KeyboardFocusManager;

public class KeyDispatchInstaller {
       
    PageEditor  controller = null;

    public KeyDispatchInstaller( PageEditor controller ) {
        // The controller must be set before registration, because the dispatcher reads it through
        // this installer on every key event.
        this.controller = controller;
        registerKeyDispatcher();
    }
    private void registerKeyDispatcher() {
        // A failure to register is only logged at debug level, so the editor still runs without
        // the key handling.
        try {
            KeyboardFocusManager kfm =
                KeyboardFocusManager.getCurrentKeyboardFocusManager();
            kfm.addKeyEventDispatcher(
                new SpaceKeyDispatcher( this )
            );
        } catch (Exception e) {
            Log.logger.debug(
                Log.describe(e)
            );
        }
    }

}
