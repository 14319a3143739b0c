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

    /** The task that logged here has ended. */
    default void finish() {
        refresh();
    }
}
