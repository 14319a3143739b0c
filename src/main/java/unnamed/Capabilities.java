package unnamed;

/** What this machine and run offer. */
public final class Capabilities {
    private Capabilities() {
    }

    /** True unless the data is reached on another machine (system property remote). */
    public static boolean isLocal() {
        return !Boolean.getBoolean("remote");
    }

    public static String getPlatformName() {
        return System.getProperty("os.name");
    }

    /** A desktop to open files and links with. */
    public static boolean isSupported() {
        return Environment.isDesktop();
    }

    /** A screen and a user to work with. */
    public static boolean isAvailable() {
        return Environment.isInteractive();
    }

    public static boolean isVerbose() {
        return Log.logger.isDebugEnabled();
    }

    public static boolean isDebugEnabled() {
        return Environment.isDebug();
    }
}
