/*
 * Reacts to Space key presses anywhere in the application. For the editor's current page, it
 * prints the page title with a prefix to standard output, marks the page active and passes one
 * Event3 for the page's node to every listener of the editor's controller. KeyDispatchInstaller
 * registers it and supplies the editor through its controller field. The event is never consumed,
 * so keys still reach their normal targets.
 */
package unnamed;

import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;

class SpaceKeyDispatcher implements KeyEventDispatcher {
        
    final KeyDispatchInstaller installer;
    
    SpaceKeyDispatcher( KeyDispatchInstaller _installer) {
        installer = _installer;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        boolean result = false;
        // Only KEY_PRESSED with VK_SPACE acts; typed and released events pass through untouched.
        if (e.getID() == KeyEvent.KEY_PRESSED) {
            switch (e.getKeyCode()) {
                case KeyEvent.VK_SPACE:
                    PageEntry currPageEntry = installer.controller.currentPage;
                    // With no current page, a Space press does nothing.
                    if (currPageEntry == null) {
                        break;
                    }
                    System.out.println( prefix + currPageEntry.title );
                    currPageEntry.active = true;
                    // Notify every listener about the current page's node
                    Node2 node = installer.controller.controller.findNode(currPageEntry.nodeId);  
                    Event3 hex = null;
                    for (Listener2 entry : installer.controller.controller.getListeners()) {
                        // The event is built on the first listener and the same instance goes to
                        // all of them; with no listeners, none is built.
                        if (hex == null) {
                		    hex = new Event3(node, null);
                        }
                        entry.handle(hex);
                  	}
                    break;
            }
        }
        // result is never set to true, so the focus manager goes on to deliver every key, Space
        // included, to the focused component.
        return result;
    }

    /**
     * Built in the static initializer with the same position-based XOR scheme as
     * LayoutLauncher.decode, using the fixed key 122.
     */
    private static final String prefix;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        boolean checkBounds = chars.length > 1;
        while (true) {
            if (checkBounds && index >= chars.length) {
                break;
            }
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 122;
                    break;
                case 1:
                    mask = 116;
                    break;
                case 2:
                    mask = 60;
                    break;
                case 3:
                    mask = 109;
                    break;
                case 4:
                    mask = 94;
                    break;
                case 5:
                    mask = 114;
                    break;
                default:
                    mask = 42;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (122 ^ mask));
            index++;
            checkBounds = true;
        }
        prefix = new String(chars).intern();
    }
}
