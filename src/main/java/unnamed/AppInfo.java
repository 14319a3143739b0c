package unnamed;

/**
 * What the running program is and runs on, for the about window and the reports. The vendor, web site and support
 * address are given as the program name is (system properties app.vendor, app.website, app.support).
 */
public class AppInfo {

    private static final AppInfo INSTANCE = new AppInfo();

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    /** The run mark that the licence check tests, a mark of its own. No step of this program records it, so it stays unset (null). */
    public static String getState() {
        return null;
    }

    private java.nio.file.Path path;

    /** The program's entry for the project at path; with check, the path must exist. */
    public static AppInfo open(final java.nio.file.Path path, final boolean check) throws java.io.IOException {
        if (check && !java.nio.file.Files.exists(path)) {
            throw new java.nio.file.NoSuchFileException(path.toString());
        }
        final AppInfo info = new AppInfo();
        info.path = path;
        return info;
    }

    /** The project the entry opens; null for the program's own entry. */
    public java.nio.file.Path getPath() {
        return path;
    }

    public String getName() {
        return PathResolver.getInstance().getName();
    }

    /** The licence the program runs under, as the licence layer reports it: its edition. */
    public static final class Licence {
        public Edition getEdition() {
            return new Edition(EditionNotifier.getEdition());
        }
    }

    /** An edition of the program; without a licence there is none and its name is empty. */
    public static final class Edition {
        private final Enum<?> value;

        Edition(final Enum<?> value) {
            this.value = value;
        }

        public String getName() {
            return value == null ? "" : value.name();
        }
    }

    public Licence getLicense() {
        return new Licence();
    }

    public String getProductName() {
        return getName();
    }

    public String getVersion() {
        return BuildInfo.getSummary();
    }

    public String getBuildNumber() {
        return BuildInfo.getBuildDate();
    }

    public String getVendor() {
        return System.getProperty("app.vendor", "");
    }

    public String getWebsite() {
        return System.getProperty("app.website", "");
    }

    public String getWebsiteUrl() {
        return getWebsite();
    }

    public String getSupportAddress() {
        return System.getProperty("app.support", "");
    }

    /** The install folder; with absolute its absolute form. */
    public String getInstallPath(final boolean absolute) {
        final java.nio.file.Path p = PathResolver.getInstance().getInstallPath();
        return (absolute ? p.toAbsolutePath() : p).toString();
    }

    public String getEngineInfo() {
        return System.getProperty("java.vm.name") + " " + System.getProperty("java.vm.version");
    }

    public String getPlatformInfo() {
        return System.getProperty("os.arch") + ", " + Runtime.getRuntime().availableProcessors() + " processors";
    }

    public String getMemoryInfo() {
        final Runtime r = Runtime.getRuntime();
        return (r.totalMemory() - r.freeMemory()) / 1_048_576 + " MB used of " + r.maxMemory() / 1_048_576 + " MB";
    }

    public String getOsInfo() {
        return System.getProperty("os.name") + " " + System.getProperty("os.version");
    }

    public String getRuntimeName() {
        return System.getProperty("java.runtime.name");
    }

    public String getRuntimeVersion() {
        return System.getProperty("java.runtime.version");
    }
}
