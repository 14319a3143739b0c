package unnamed;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/** Selects the row under a right click on a table and opens there the popup menu of the table's owner. */
public class TableMouseAdapter extends MouseAdapter {
    final Component owner;
    final JTable table;

    public TableMouseAdapter(final Component owner, final JTable table) {
        this.owner = owner;
        this.table = table;
    }

    /** for a table that is the source of the events */
    public TableMouseAdapter(final Component owner) {
        this(owner, null);
    }

    @Override
    public void mousePressed(final MouseEvent e) {
        popup(e);
    }

    @Override
    public void mouseReleased(final MouseEvent e) {
        popup(e);
    }

    private void popup(final MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        final JTable t = table != null ? table : e.getComponent() instanceof JTable ? (JTable) e.getComponent() : null;
        if (t != null) {
            final int row = t.rowAtPoint(e.getPoint());
            if (row >= 0) {
                t.setRowSelectionInterval(row, row);
            }
        }
        new PopupContext(e.getComponent(), owner, e.getX(), e.getY()).show();
    }
}
