package unnamed;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractButton;

/** A notification in the message list. */
public interface NotificationView {
    void setTitle(String title);
    String getTitle();
    void onUpdate(String data, String title);
    void setSelectedIndex(int index);
    int getSelectedIndex();
    MessageType getNotificationType();
    Component setDisplayMode(DisplayMode mode);
    void refresh();
    AbstractButton getMainButton();
    List<String> getItems();
    void addItem(String item);
    void addItems(String[] items);
    void removeItems(String[] items);
    void removeItem(String item);
    void requestClose();
    void setHeading(String message);
    Attachment getDetails();
}
