package unnamed;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

/** A message shown in the message list; it also takes the lines of a task that logs to it. */
public interface MessageView {
    void setSelectedIndex(int index);
    int getSelectedIndex();
    MessageType getType();
    void setMessage(String message);
    void setTitle(String title);
    String getText();
    JPanel buildPanel(ComponentSpec mode);
    void refresh();
    AbstractButton getPrimaryButton();
    List<String> getItems();
    void addItem(String item);
    void addItems(String[] items);
    void removeItem(String item);
    void removeItems(String[] items);
    void attach();
    ActionInfo getInfo();
    void setButtonLabels(String button, String selectButton);

    default void message(final String message) {
        Log.logger.info(message);
        setMessage(message);
    }

    default void error(final String message) {
        Log.logger.error(message);
        setMessage(message);
    }

    default void info(final String message) {
        message(message);
    }

    /** Shows the message in the part of the report it goes to. */
    default void report(final MessageCategory category, final Messages message) {
        message(category + ": " + message);
    }

    default void report(final Messages message) {
        message(message.toString());
    }

    default void report(final MessageLevel level, final String message) {
        if (level == MessageLevel.ERROR) {
            error(message);
        } else {
            message(message);
        }
    }

    default void report(final Exception e) {
        error(Log.stackTrace(e));
    }

    /** The task that logged here has ended. */
    default void finish() {
        refresh();
    }
}
