package unnamed;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

/** Shares the keyframes of the main window: as text on the clipboard, or as a copy of its preset in the workspace. */
public class AccountSharing implements ShareActions {

    @Override
    public void share(final MainWindow3 window, final Account account) {
        final Preset preset = account.getPreset();
        final String text = account.getName() + (preset != null ? "\t" + preset.getName() : "");
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
    }

    @Override
    public void shareCopy(final MainWindow3 window, final Account account) {
        final Workspace2 workspace = window.getMainController();
        final Preset original = account.getPreset();
        if (workspace != null && original != null) {
            workspace.addPreset(new Preset(original.getName()), null, original);
        }
    }
}
