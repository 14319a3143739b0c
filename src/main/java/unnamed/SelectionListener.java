package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Tells a file window that the selection of its table changed (once the change is complete). */
class SelectionListener implements ListSelectionListener {

    private final Runnable onChange;

    SelectionListener(final MainFrame3 owner) {
        this.onChange = () -> owner.updateRemoveTooltip(owner.fileTable.getTable());
    }

    SelectionListener(final ScanImportWindow owner) {
        this.onChange = () -> owner.updateRemoveButton(owner.scanTable.getTable());
    }

    SelectionListener(final ImportFrame owner) {
        this.onChange = () -> owner.selectionChanged(owner.resultModel.getTable());
    }

    @Override
    public void valueChanged(final ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) {
            onChange.run();
        }
    }
}
