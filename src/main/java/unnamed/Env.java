package unnamed;

import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;

/** What the program runs in, under a second name; see {@link Environment}. */
public class Env extends Environment {

    public static boolean isDevMode() {
        return isDevelopment();
    }

    /** Whether files can be moved to the desktop's trash. */
    public static boolean isTrashEnabled() {
        return isDesktop() && Desktop.getDesktop().isSupported(Desktop.Action.MOVE_TO_TRASH);
    }

    /** The system's selection clipboard, or null where the system has none. */
    public static Clipboard getSelection() {
        return isHeadless() ? null : Toolkit.getDefaultToolkit().getSystemSelection();
    }
}
