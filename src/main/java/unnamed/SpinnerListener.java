package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** A new spinner value: names the rows of a scan import window again, or labels a transform panel anew. */
class SpinnerListener implements ChangeListener {

    private final Runnable onChange;

    SpinnerListener(final MainFrame3 owner) {
        this.onChange = owner::refreshRows;
    }

    SpinnerListener(final ScanImportWindow owner) {
        this.onChange = owner::applyOptions;
    }

    SpinnerListener(final MeasureModePanel owner) {
        this.onChange = owner::updateLabel;
    }

    SpinnerListener(final UnitSelectorPanel owner) {
        this.onChange = owner::updateLabel;
    }

    SpinnerListener(final TransformPanel owner) {
        this.onChange = owner::updateLabel;
    }

    @Override
    public void stateChanged(final ChangeEvent e) {
        onChange.run();
    }
}
