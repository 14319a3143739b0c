package unnamed;

import java.awt.Frame;
import java.util.function.Supplier;

import javax.swing.SwingUtilities;

/** Where the application shows the progress of long work: progress dialogs open over its frame and close when removed. */
public class ProgressPanelHost {

    private final Supplier<? extends Frame> frame;

    public ProgressPanelHost(final Supplier<? extends Frame> frame) {
        this.frame = frame;
    }

    /** The frame the progress dialogs belong to. */
    public Frame getFrame() {
        return frame.get();
    }

    /** Places the progress dialog over the frame. */
    public void addPanel(final ProgressDialog panel) {
        panel.setLocationRelativeTo(getFrame());
    }

    /** Closes the progress dialog (from any thread). */
    public void removePanel(final ProgressDialog panel) {
        SwingUtilities.invokeLater(panel::dispose);
    }
}
