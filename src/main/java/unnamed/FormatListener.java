package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** Choosing another scale option in the image converter scans the source folder again. */
class FormatListener implements ItemListener {

    private final ImageConverterFrame owner;

    FormatListener(final ImageConverterFrame owner) {
        this.owner = owner;
    }

    @Override
    public void itemStateChanged(final ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            owner.updateControls(1);
        }
    }
}
