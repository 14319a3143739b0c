package unnamed;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;

/** A dialog that lists the coordinate systems of the project that are not in the trash. */
public class ModalDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private final DefaultListModel<FileItem> items = new DefaultListModel<>();

    public ModalDialog(final Window owner, final String title, final boolean modal) {
        super(owner, title, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        final JList<FileItem> list = new JList<>(items);
        list.setCellRenderer(new ItemRenderer());
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        refresh();
        setSize(320, 240);
        setLocationRelativeTo(owner);
    }

    /** Lists the coordinate systems again. */
    public void refresh() {
        items.clear();
        for (final FileItem item : App.listItems(true)) {
            if (!item.isInTrash()) {
                items.addElement(item);
            }
        }
    }
}
