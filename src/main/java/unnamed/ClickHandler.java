package unnamed;

import java.awt.Component;
import java.awt.event.ActionListener;

/** The message list of item views: it makes, shows, hides and closes them. */
public class ClickHandler extends ViewFlags {
    private static final long serialVersionUID = 1L;

    /** Whether recorded values also go to the log. */
    public static boolean isVerbose() {
        return Log.logger.isDebugEnabled();
    }

    /** A message with a title, a text and a button that runs the action. */
    public ItemView createOption(final String title, final String message, final String button, final ActionListener action) {
        final MessageWithActionPanel panel = new MessageWithActionPanel(this);
        panel.setTitle(title);
        panel.setMessage(message);
        panel.setAction(button, null);
        panel.addActionListener(action);
        return panel;
    }

    public void show(final ItemView view) {
        registerItem(view);
        setViewVisible(view, true);
    }

    public void registerItem(final ItemView view) {
        getListPanel().add((Component) view);
        onItemChanged();
    }

    public void setViewVisible(final ItemView view, final boolean visible) {
        ((Component) view).setVisible(visible);
        onItemChanged();
    }

    /** Closes the view. */
    public ActionListener createButtonListener(final ItemView view) {
        return e -> {
            getListPanel().remove((Component) view);
            onItemChanged();
        };
    }

    public void onItemChanged() {
        getListPanel().revalidate();
        getListPanel().repaint();
    }
}
