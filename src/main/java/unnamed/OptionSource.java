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

    /** The run marks of the option panels; null until a step records some. */
    public static String[] getOptions() {
        return RuntimeFlags.current();
    }
}
