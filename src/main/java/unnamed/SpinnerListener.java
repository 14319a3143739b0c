package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** A new start number names the rows of a scan import window again. */
class SpinnerListener implements ChangeListener {

    private final Runnable onChange;

    SpinnerListener(final MainFrame3 owner) {
        this.onChange = owner::refreshRows;
    }

    SpinnerListener(final ScanImportWindow owner) {
        this.onChange = owner::applyOptions;
    }

    @Override
    public void stateChanged(final ChangeEvent e) {
        onChange.run();
    }
}
