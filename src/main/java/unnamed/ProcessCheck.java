package unnamed;

import java.io.File;
import java.util.Locale;

/** What the system offers the program: whether it can list the running processes, and whether it is Windows. */
public final class ProcessCheck {

    private ProcessCheck() {
    }

    /** Whether the running processes can be listed (tasklist on Windows, ps elsewhere). */
    public static boolean isSupported() {
        return isEnabled() || new File("/bin/ps").canExecute() || new File("/usr/bin/ps").canExecute();
    }

    /** Whether the program runs on Windows. */
    public static boolean isEnabled() {
        return System.getProperty("os.name", "").toLowerCase(Locale.ROOT).startsWith("windows");
    }
}
