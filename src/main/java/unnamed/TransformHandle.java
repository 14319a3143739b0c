package unnamed;

import java.awt.Point;

import javax.swing.AbstractButton;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * The small window of step controls that opens under the translate or rotate button of a tool bar while that
 * mode is on; it holds the unit selector of its mode.
 */
public class TransformHandle extends JWindow {

    private static final long serialVersionUID = 1L;

    private final ManipulationMode mode;

    public TransformHandle(final AppContext5 context, final ManipulationMode mode) {
        this.mode = mode;
        setFocusableWindowState(false);
        setAlwaysOnTop(true);
        getContentPane().add(new UnitSelectorPanel(AppContext4.getInstance(), mode.name(), 0, 0, mode));
        pack();
    }

    public ManipulationMode getMode() {
        return mode;
    }

    /** Places the window under the button. */
    public void attachTo(final AbstractButton button) {
        if (!button.isShowing()) {
            return;
        }
        final Point p = new Point(0, button.getHeight());
        SwingUtilities.convertPointToScreen(p, button);
        setLocation(p);
    }
}
