package unnamed;

import java.awt.Component;
import java.awt.event.ActionListener;

/** The progress view: tasks that log their progress, and the list of error messages. */
public class ErrorReport extends ViewFlags {
    private static final long serialVersionUID = 1L;

    /** A task that logs its messages and progress under its title. */
    public static CacheStore create(final Object parent, final String title, final Float progress) {
        Log.logger.info("{} {}", title, progress != null && progress >= 0 ? progress + "%" : "");
        return (percent, message) -> {
            if (message != null) {
                Log.logger.info("{}: {}", title, message);
            } else if (percent != null) {
                Log.logger.debug("{}: {}%", title, percent);
            }
        };
    }

    /** Starts a task titled by the first option. */
    public CacheStore startTask(final Object[] options) {
        return create(this, options.length > 0 ? String.valueOf(options[0]) : "", 0f);
    }

    public void finishTask(final Object task) {
        ((CacheStore) task).done();
    }

    public void showError(final String message) {
        Log.logger.error(message);
        final TitledMessagePanel panel = new TitledMessagePanel(this);
        panel.setText2(message);
        getListPanel().add(panel);
        relayout();
    }

    public ActionListener createIconListener(final MessageItem item) {
        return e -> item.notifyHost();
    }

    /** Closes the message. */
    public void handleItem(final MessageItem item) {
        getListPanel().remove((Component) item);
        relayout();
    }

    public void relayout() {
        getListPanel().revalidate();
        getListPanel().repaint();
    }
}
