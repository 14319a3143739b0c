package unnamed;

import java.awt.Dialog;
import java.awt.Window;

/** A status dialog that shows the progress of a step: its message, a progress bar and a status line. */
public class OptionSource extends StatusDialog {

    private static final long serialVersionUID = 1L;

    public OptionSource(final Window owner, final Dialog.ModalityType modalityType, final String message,
            final boolean showProgress, final boolean updateLastUsed, final String iconName) {
        super(owner, modalityType, message, showProgress, updateLastUsed, iconName);
    }

    /** The run mark of the option panels, a mark of its own. No step of this program records it, so it stays unset (null). */
    public static String[] getOptions() {
        return null;
    }
}
