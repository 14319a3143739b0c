package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.IntConsumer;

/** Shows or hides a column of an edition table as its check box is ticked. */
class ColumnToggleListener implements ActionListener {

    private final IntConsumer resize;
    private final int column;

    ColumnToggleListener(final ExportDialog owner, final int column) {
        this.resize = c -> owner.setColumnWidths(c, 70, 100);
        this.column = column;
    }

    ColumnToggleListener(final TableExportFrame owner, final int column) {
        this.resize = c -> owner.setColumnWidths(c, 70, 100);
        this.column = column;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        resize.accept(column);
    }
}
