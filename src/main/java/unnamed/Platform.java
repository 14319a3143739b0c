package unnamed;

/** The operating system the program runs on. */
public final class Platform {
    private Platform() {
    }

    /** True on Linux, macOS and other Unix systems. */
    public static boolean isUnix() {
        return !System.getProperty("os.name", "").toLowerCase().startsWith("windows");
    }
}
