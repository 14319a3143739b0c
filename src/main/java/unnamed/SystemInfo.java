package unnamed;

/** What the program is (its name, version and build, see {@link BuildInfo}) and what it runs on. */
public final class SystemInfo {

    private SystemInfo() {
    }

    public static String getName() {
        return BuildInfo.getLabel();
    }

    public static String getVersion() {
        return BuildInfo.getSummary();
    }

    public static String getBuild() {
        return BuildInfo.getBuildDate();
    }

    /** The system and the Java runtime. */
    public static String getDetails() {
        return describeSystem() + ", " + describeRuntime();
    }

    public static String describeSystem() {
        return System.getProperty("os.name") + " " + System.getProperty("os.version") + " ("
                + System.getProperty("os.arch") + ")";
    }

    public static String describeRuntime() {
        return "Java " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")";
    }

    /** The program, its build and what it runs on, in one line. */
    public static String describe() {
        return getName() + " " + getVersion() + " (" + getBuild() + "), " + getDetails();
    }
}
