package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** Shows the progress of a job of an item table in its progress panel (the panel of the job and column). */
class LinkCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    private final ItemTablePanel panel;

    LinkCellRenderer(final ItemTablePanel panel) {
        this.panel = panel;
    }

    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
            final boolean hasFocus, final int row, final int column) {
        final Object job = table.getModel().getValueAt(row, 0);
        final int modelColumn = table.convertColumnIndexToModel(column);
        if (job instanceof Item item
                && panel.panelsByKey.get(item.getName() + "" + modelColumn) instanceof ProgressPanel progress) {
            progress.setProgressValue(value instanceof Number n ? n.intValue() : 0);
            return progress;
        }
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
}
