package unnamed;

import java.awt.Component;
import java.awt.Frame;

/** The main window of the program, by which the windows that it opens are placed. */
public final class Gui {

    private final Component component;

    private Gui(final Component component) {
        this.component = component;
    }

    /** The first visible frame of the program; none (null component) while it starts. */
    public static Gui getMainFrame() {
        for (final Frame frame : Frame.getFrames()) {
            if (frame.isVisible()) {
                return new Gui(frame);
            }
        }
        return new Gui(null);
    }

    public Component getComponent() {
        return component;
    }
}
