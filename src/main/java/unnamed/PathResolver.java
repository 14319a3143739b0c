package unnamed;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Where the program and its data live: the install folder, the user's data folder (beside the program when the
 * install is portable), the folders of projects, and the chosen language. The application context is one.
 */
public class PathResolver {

    private static final java.util.prefs.Preferences PREFS =
            java.util.prefs.Preferences.userNodeForPackage(PathResolver.class);
    private static final String LANGUAGE = "language";
    private static final String THEME = "theme";
    private static volatile PathResolver active;
    private static final ColorState COLOR_STATE = new ColorState();

    /** The first resolver made (the application context) becomes the current one. */
    protected PathResolver() {
        this(true);
    }

    protected PathResolver(final boolean register) {
        if (register && active == null) {
            active = this;
        }
    }

    public static PathResolver getInstance() {
        if (active == null) {
            synchronized (PathResolver.class) {
                if (active == null) {
                    new PathResolver();
                }
            }
        }
        return active;
    }

    public static PathResolver instance() {
        return getInstance();
    }

    public static PathResolver current() {
        return getInstance();
    }

    /** The choices of the theme settings panel. */
    public ColorState getColorState() {
        return COLOR_STATE;
    }

    // ---- language

    /** The language chosen by the user (a language code), empty until one is chosen. */
    public static String getLanguage() {
        return PREFS.get(LANGUAGE, "");
    }

    public static void setLanguage(final String language) {
        if (language == null || language.isBlank()) {
            PREFS.remove(LANGUAGE);
        } else {
            PREFS.put(LANGUAGE, language);
        }
    }

    /** The size of the tool bar icons the user chose, in pixels; 0 until one is chosen. */
    public static int getIconSize() {
        return PREFS.getInt("iconSize", 0);
    }

    /** The name of the look the user chose, empty until one is chosen. */
    public static String getThemeName() {
        return PREFS.get(THEME, "");
    }

    public static void setThemeName(final String name) {
        PREFS.put(THEME, name);
    }

    // ---- the program

    /** The program's name, used for its folders and files. */
    public String getName() {
        return System.getProperty("app.name", "scan-desktop");
    }

    public static String getBase() {
        return getInstance().getName();
    }

    /** The program's jar (or classes folder) as a path string. */
    public String getLocation() {
        try {
            return Paths.get(PathResolver.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
        } catch (final Exception e) {
            return Environment.programDir().toString();
        }
    }

    public Path getInstallPath() {
        return Environment.programDir();
    }

    /** The install folder of the program the info describes; with absolute its absolute form. */
    public Path getInstallPath(final AppInfo info, final boolean absolute) {
        return Paths.get(info.getInstallPath(absolute));
    }

    public String getToolLocation() {
        return getInstallPath().resolve("tools").toString();
    }

    public static String getPlatform() {
        return Environment.getPrefix();
    }

    /** File name parts of the program's reports: its name and its platform. */
    public String getPrefix() {
        return getName();
    }

    public String getSuffix() {
        return getPlatform();
    }

    public String getDetails() {
        return System.getProperty("os.name") + " " + System.getProperty("os.version") + ", Java "
                + System.getProperty("java.version");
    }

    public String getDnsName() {
        try {
            return InetAddress.getLocalHost().getCanonicalHostName();
        } catch (final UnknownHostException e) {
            return null;
        }
    }

    // ---- the user's folders

    public String getHome() {
        return System.getProperty("user.home");
    }

    /** The root of the file system that holds the user's folder. */
    public String getRoot() {
        final Path root = Paths.get(getHome()).toAbsolutePath().getRoot();
        return root == null ? File.separator : root.toString();
    }

    public String getRootName() {
        return getRoot();
    }

    /** The program's folder of user data: beside the program when portable, else in the user's folder. */
    public String getBaseDirectory() {
        return getBaseDir().toString();
    }

    public Path getBaseDir() {
        return Environment.isPortable() ? getInstallPath() : Paths.get(getHome(), "." + getName());
    }

    public Path getDataPath() {
        return getBaseDir().resolve("data");
    }

    public Path getDirectory() {
        return getBaseDir();
    }

    /** The data folder of a cell of the layout (the data folder itself for none). */
    public Path getFolder(final Cell cell) {
        return cell == null ? getDataPath() : getDataPath().resolve(cell.getName());
    }

    /** The base folder written as a user would: ~ for the user's folder. */
    public String getSymbolicLocation() {
        final String base = getBaseDirectory();
        return base.startsWith(getHome()) ? "~" + base.substring(getHome().length()) : base;
    }

    public String getHomeDir() { return getHome(); }
    public String getRootPath() { return getBaseDirectory(); }
    public String baseDirectory() { return getBaseDirectory(); }
    public String getBasePath() { return getBaseDirectory(); }
    public String getPath() { return getDataPath().toString(); }
    public Path getUserDir() { return getBaseDir(); }
    public Path getRootDirectory() { return getBaseDir(); }
    public Path getConfigDir() { return getBaseDir().resolve("config"); }
    public Path getInstallDir() { return getInstallPath(); }
    public String getAppPath() { return getInstallPath().toString(); }
    public String getToolPath() { return getToolLocation(); }
    public Path getSubscriptionDir() { return getDataPath().resolve("subscriptions"); }
    public Path getSessionsFolder() { return getDataPath().resolve("sessions"); }
    public String getExportDir() { return getDataPath().resolve("export").toString(); }
    public Path getDefaultDir() { return Paths.get(getHome(), "Documents", getName()); }
    public Path getDocumentsDir() { return getDefaultDir(); }

    /** The name of the user on this machine. */
    public String getUserName() {
        return System.getProperty("user.name", "");
    }

    /** The program's version, from its jar's manifest ("dev" when run from classes). */
    public String getVersion() {
        final String v = PathResolver.class.getPackage() == null ? null
                : PathResolver.class.getPackage().getImplementationVersion();
        return v == null ? "dev" : v;
    }

    // ---- projects

    public Path getProjectDir(final CoordinateConverter project) {
        return getDataPath().resolve("projects").resolve(sanitizeName(String.valueOf(project)));
    }

    public Path getProjectDirectory(final CoordinateConverter project) {
        return getProjectDir(project);
    }

    /** The folder for a project's exports when its own folder cannot be made: in the user's documents. */
    public Path getDefaultDir(final CoordinateConverter project, final boolean create) {
        final Path dir = Paths.get(getHome(), "Documents", getName(), sanitizeName(String.valueOf(project)));
        if (create) {
            dir.toFile().mkdirs();
        }
        return dir;
    }

    public String describeConverter(final CoordinateConverter converter) {
        return converter == null ? "" : converter.toString();
    }

    // ---- names and paths

    /** The name with the characters that file systems refuse replaced by '_'. */
    public static String sanitizeName(final String name) {
        return name == null ? "" : name.trim().replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
    }

    /** The path itself when free, else the first free "name (n)" beside it. */
    public static Path makeUnique(final Path path) {
        if (!Files.exists(path)) {
            return path;
        }
        final String name = path.getFileName().toString();
        final int dot = name.lastIndexOf('.');
        final String stem = dot > 0 ? name.substring(0, dot) : name;
        final String ext = dot > 0 ? name.substring(dot) : "";
        for (int i = 2; ; i++) {
            final Path p = path.resolveSibling(stem + " (" + i + ")" + ext);
            if (!Files.exists(p)) {
                return p;
            }
        }
    }

    /** The text of a setting, empty when unset. */
    public static String get(final PropertyMap store, final String key) {
        final Object v = store == null ? null : store.get(key);
        return v == null ? "" : v.toString();
    }

    /**
     * A path setting made absolute: a path that names a setting of the store stands for its value; a relative
     * path is taken from the project folder (or from the data folder without a project); with expand, a leading ~
     * stands for the user's folder.
     */
    public static String resolve(final PropertyMap store, final boolean expand, final CoordinateConverter project,
            final String path) {
        final Object set = store == null || path == null ? null : store.get(path);
        String p = (set != null ? set.toString() : path == null ? "" : path).trim();
        if (expand && p.startsWith("~")) {
            p = getInstance().getHome() + p.substring(1);
        }
        if (p.isEmpty() || Paths.get(p).isAbsolute()) {
            return p;
        }
        final Path base = project != null ? getInstance().getProjectDir(project) : getInstance().getDataPath();
        return base.resolve(p).toString();
    }

    /** The path that the setting key names, made absolute as {@link #resolve} does; null when it is unset. */
    public static Path find(final PropertyMap store, final String key, final boolean expand,
            final CoordinateConverter project) {
        final String p = get(store, key);
        return p.isEmpty() ? null : Paths.get(resolve(store, expand, project, p));
    }

    /** Called when the program stops; true when the folders may be left. */
    public boolean onStop() {
        try {
            PREFS.flush();
        } catch (final java.util.prefs.BackingStoreException e) {
            Log.logger.warn("cannot save the preferences: {}", e.toString());
        }
        return true;
    }
}
