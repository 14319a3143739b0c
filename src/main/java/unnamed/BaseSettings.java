package unnamed;

import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The base of the workspace: the folders it works in (taken from {@link PathResolver}), the user it works for,
 * path settings and the frame of its reports.
 */
public class BaseSettings {

    private static volatile BaseSettings current;

    protected BaseSettings() {
        current = this;
    }

    public static synchronized BaseSettings getInstance() {
        if (current == null) {
            synchronized (BaseSettings.class) {
                if (current == null) {
                    new BaseSettings();
                }
            }
        }
        return current;
    }

    public static BaseSettings get() { return getInstance(); }
    public static BaseSettings current() { return getInstance(); }

    /** A workspace of the current user, not made the current one. */
    public static synchronized BaseSettings createDefault() {
        final BaseSettings keep = current;
        final BaseSettings b = new BaseSettings();
        current = keep;
        return b;
    }

    private static PathResolver paths() {
        return PathResolver.getInstance();
    }

    // ---- user

    public String getName() { return paths().getName(); }
    public String getVersion() { return paths().getVersion(); }
    public String getUserName() { return paths().getUserName(); }
    public String getFullName() { return getUserName(); }
    public String getDisplayName() { return getUserName(); }

    // ---- folders

    public String getHomePath() { return paths().getHome(); }
    public String getBaseDir() { return paths().getBaseDirectory(); }
    public Path getBasePath() { return paths().getBaseDir(); }
    public Path getWorkPath() { return paths().getDataPath(); }
    /** The main log file of the program. */
    public Path getLogPath() { return Log.logDirectory.resolve("app.log"); }
    public Path getUserDir() { return paths().getUserDir(); }
    public Path getConfigDir() { return paths().getConfigDir(); }
    public String getConfigDirectory() { return getConfigDir().toString(); }
    /** The configuration shared by all users: beside the program. */
    public Path getSharedConfigDir() { return paths().getInstallPath().resolve("config"); }
    public String getSubPath() { return "data"; }
    public String getStitcherPath() { return paths().getToolLocation(); }
    public Path getDefaultDir() { return paths().getDefaultDir(); }
    public String getDefaultName() { return paths().getName(); }

    /** The root folder of the workspace's data, as text. */
    public static String getRootPath() {
        return getInstance().getBaseDir();
    }

    public static String defaultPath() {
        return getInstance().getBaseDir();
    }

    /** A path relative to the workspace's data folder, or the path itself when absolute. */
    public Path resolve(final Object path) {
        final Path p = Paths.get(String.valueOf(path));
        return p.isAbsolute() ? p : getWorkPath().resolve(p);
    }

    public String describeCamera(final Camera camera) {
        return camera == null ? "" : camera.toString();
    }

    /** Called when the program stops; true when it may stop. */
    public boolean shutdown() {
        return paths().onStop();
    }

    // ---- path settings (see AppDirs)

    public static String getValue(final PropertyMap store, final String key) {
        return AppDirs.currentValue(store, key);
    }

    public static Path resolvePath(final PropertyMap store, final String key, final boolean expand, final Object source) {
        return AppDirs.resolvePath(store, key, expand, source);
    }

    public static String resolveString(final PropertyMap store, final boolean expand, final Object source, final String name) {
        return AppDirs.resolveName(store, expand, source, name);
    }

    public static String resolveWorkspaceString(final PropertyMap store, final boolean expand, final Object source,
            final String name) {
        return AppDirs.resolveName(store, expand, source, name);
    }

    public static String sanitizeName(final String name) {
        return PathResolver.sanitizeName(name);
    }

    // ---- reports

    public void writeHeader(final ReportSection section, final PrintWriter out) {
        out.println("=== " + section.getTitle() + " ===");
    }

    public void writeFooter(final ReportSection section, final PrintWriter out) {
        out.println();
    }
}
