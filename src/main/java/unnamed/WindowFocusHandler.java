package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class WindowFocusHandler implements WindowFocusListener {
    final BaseDialog owner;

    WindowFocusHandler(final BaseDialog owner) {
        this.owner = owner;
        this.window = null;
    }

    /** Passes the keys to the window while it has the focus. */
    WindowFocusHandler(final KeyHandler window) {
        this.owner = null;
        this.window = window;
    }

    private final KeyHandler window;
    private final KeyFocusManager manager = new KeyFocusManager();

    /**
     * Invoked when the Window is set to be the focused Window, which means
     * that the Window, or one of its subcomponents, will receive keyboard
     * events.
     *
     * @param event the focus event
     */
    @Override
    public void windowGainedFocus(WindowEvent event) {
        if (window != null) {
            manager.onFocusGained(window);
            return;
        }
        this.owner.manager.onFocusGained(this.owner);
    }

    /**
     * Invoked when the Window is no longer the focused Window, which means
     * that keyboard events will no longer be delivered to the Window or any of its subcomponents.
     *
     * @param event the focus event
     */
    @Override
    public void windowLostFocus(WindowEvent event) {
        if (window != null) {
            manager.onFocusLost(window);
            return;
        }
        this.owner.manager.onFocusLost(this.owner);
    }
}
