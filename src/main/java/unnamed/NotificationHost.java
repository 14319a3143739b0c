package unnamed;

import java.awt.Component;
import java.awt.event.ActionListener;

/** The message list of notifications. */
public class NotificationHost extends ViewFlags {
    private static final long serialVersionUID = 1L;

    /** Shows the notification in the list. */
    public ActionListener listenerFor(final NotificationView view) {
        return e -> {
            view.setDisplayMode(DisplayMode.LIST);
            refresh();
        };
    }

    public void close(final NotificationView view) {
        getListPanel().remove((Component) view);
        refresh();
    }

    public void refresh() {
        getListPanel().revalidate();
        getListPanel().repaint();
    }
}
