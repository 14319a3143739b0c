package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * A view of a table of records; its popup menus and key listeners belong to it. The current selection is
 * looked up in {@link #lookupScope} under {@link #LOOKUP_KEY}.
 */
public class Constants extends JPanel {

    private static final long serialVersionUID = 1L;

    /** Where the active element is looked up: the selection of the whole program. */
    public static final Object lookupScope = Constants.class;

    /** The type of the element looked up. */
    public static final Class<ChangeNotifier> LOOKUP_KEY = ChangeNotifier.class;

    final JTable table;

    public Constants(final RecordTableModel model) {
        super(new BorderLayout());
        table = new JTable(model);
        table.addKeyListener(new SelectAllKeyListener(this, this));
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    public JTable getTable() {
        return table;
    }
}
