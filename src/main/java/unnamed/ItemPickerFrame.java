package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

/** Lets the user pick items of an account's groups; the items picked are read with {@link #getItems()}. */
public class ItemPickerFrame extends JFrame {
    private static final long serialVersionUID = 1L;
    private final JList<Object> list;
    private final transient Workspace2 document;

    public ItemPickerFrame(final String title, final Workspace2 document, final Account target) {
        super(title);
        this.document = document;
        list = new JList<>(new Vector<Object>((Collection<?>) target.getGroups()));
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        getContentPane().add(new JScrollPane(list));
        setAlwaysOnTop(true);
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        pack();
    }

    public Workspace2 getDocument() {
        return document;
    }

    public ArrayList<Item2> getItems() {
        final ArrayList<Item2> items = new ArrayList<>();
        for (Object o : list.getSelectedValuesList()) {
            if (o instanceof Item2) {
                items.add((Item2) o);
            }
        }
        return items;
    }
}
