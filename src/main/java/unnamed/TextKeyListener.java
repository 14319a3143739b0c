package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Typing a new name prefix names the rows of a scan import window again. */
class TextKeyListener extends KeyAdapter {

    private final Runnable onChange;

    TextKeyListener(final MainFrame3 owner) {
        this.onChange = owner::refreshRows;
    }

    TextKeyListener(final ScanImportWindow owner) {
        this.onChange = owner::applyOptions;
    }

    @Override
    public void keyReleased(final KeyEvent e) {
        onChange.run();
    }
}
