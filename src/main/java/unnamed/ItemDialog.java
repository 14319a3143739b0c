package unnamed;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** Shows the description of an item. */
public class ItemDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    private final transient Item2 item;

    public ItemDialog(final Item2 item) {
        this.item = item;
        setTitle(item.getLabel());
        final JTextArea text = new JTextArea(item.describe(), 12, 40);
        text.setEditable(false);
        getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
        pack();
        setLocationRelativeTo(null);
    }

    public Item2 getItem() {
        return item;
    }
}
