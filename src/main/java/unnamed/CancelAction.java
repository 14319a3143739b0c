package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The cancel button of a progress bar: marks the bar cancelled and hides its parts. */
class CancelAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final transient ProgressBar bar;

    CancelAction(final ProgressBar bar, final String name) {
        super(name);
        this.bar = bar;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        bar.cancelled = true;
        ProgressBar.stop(bar);
    }
}
