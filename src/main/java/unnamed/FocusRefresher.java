package unnamed;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/**
 * Brings a window up to date when it gets the focus back, since what it shows may have changed meanwhile: runs the
 * given task and repaints; another task may run when the focus goes.
 */
public class FocusRefresher implements WindowFocusListener, FocusListener {
    final Component owner;
    final Object context;
    private final Runnable onGained;
    private final Runnable onLost;

    public FocusRefresher(final Component owner, final Runnable onGained, final Runnable onLost) {
        this.owner = owner;
        this.context = null;
        this.onGained = onGained;
        this.onLost = onLost;
    }

    /** for a window that shows the context (a workspace, a scene) */
    public FocusRefresher(final Component owner, final Object context) {
        this.owner = owner;
        this.context = context;
        this.onGained = null;
        this.onLost = null;
    }

    private void gained() {
        if (onGained != null) {
            onGained.run();
        }
        owner.repaint();
    }

    private void lost() {
        if (onLost != null) {
            onLost.run();
        }
    }

    @Override
    public void windowGainedFocus(final WindowEvent e) {
        gained();
    }

    @Override
    public void windowLostFocus(final WindowEvent e) {
        lost();
    }

    @Override
    public void focusGained(final FocusEvent e) {
        gained();
    }

    @Override
    public void focusLost(final FocusEvent e) {
        lost();
    }
}
