package unnamed;

import java.awt.Component;
import java.awt.event.ActionListener;

/** The message list of message views; and the switch of debug output of the progress loggers. */
public class DebugFlags {
    private static volatile boolean enabled;

    private final ViewFlags list = new ViewFlags();

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(final boolean value) {
        enabled = value;
    }

    /** A progress logger for a task with the title and the starting message and progress. */
    public static ProgressLogger create(final String title, final String message, final Float progress) {
        final ProgressLogger logger = new ProgressLogger(false, title, message);
        logger.setProgress(progress);
        return logger;
    }

    public ViewFlags getView() {
        return list;
    }

    public void register(final MessageView view) {
        list.getListPanel().add((Component) view);
        update();
    }

    /** Closes the view. */
    public ActionListener closeListener(final MessageView view) {
        return e -> {
            list.getListPanel().remove((Component) view);
            update();
        };
    }

    public void update() {
        list.getListPanel().revalidate();
        list.getListPanel().repaint();
    }
}
