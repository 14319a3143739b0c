package unnamed;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

/** A message with an action in the message list; it also takes the lines of a task that logs to it. */
public interface ItemView {
    void setIndex(int index);
    int getIndex();
    MessageType getType();
    void setMessage(String message);
    void setTitle(String title);
    String getTitle();
    JPanel styleForState(ItemState state);
    void refresh();
    AbstractButton getIconButton();
    List<String> getItems();
    void addItem(String item);
    void addItems(String[] items);
    void removeItem(String item);
    void removeItems(String[] items);
    void register();
    ItemInfo getDetails();
    void setDetails(String oldName, String newName);

    default void info(final String message) {
        Log.logger.info(message);
        setMessage(message);
    }

    default void error(final String message) {
        Log.logger.error(message);
        setMessage(message);
    }

    default void error(final Throwable e) {
        error(Log.stackTrace(e));
    }

    default void warn(final Messages message) {
        Log.logger.warn(String.valueOf(message));
        setMessage(String.valueOf(message));
    }

    /** The task that logged here has ended. */
    default void finish() {
        refresh();
    }
}
