package unnamed;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

/** A message with a title, a text and an icon button, in the list of a progress view. */
public interface MessageItem {
    void setIndex(int index);
    int getIndex();
    MessageType getType();
    void setDetails(String details, String context);
    void setText2(String text);
    void setTitle(String title);
    String getTitle();
    JPanel layoutFor(DisplayMode mode);
    void refresh();
    AbstractButton getIconButton();
    void notifyHost();
    List<String> getItems();
    void addItem(String item);
    void addItems(String[] items);
    void removeItem(String item);
    void removeItems(String[] items);
    ExportConfig getAttachment();
}
