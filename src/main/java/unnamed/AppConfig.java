package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The configuration of the program: its folders (install, data, configuration, pages, subscriptions), the user,
 * the sections of the main window's tables, the toggles of the tool bar, and the state of the running patch
 * computation (cancel requests, the settings per mode).
 */
public class AppConfig {

    /** Settings shared by all tables of the main window. */
    public static final PropertyMap rootSettings = new PropertyMap();
    /** Names of the image files the configuration writes. */
    public static final ImageFormat FILE_NAMES = ImageFormat.DEFAULT;
    /** The files that the subscriptions folder holds. */
    public static SuffixFilter suffixFilter;
    /** While set, the offset of a patch cannot be changed. */
    public static boolean offsetLocked;
    /** The configuration shared by the whole program. */
    public static AppConfig shared;

    private static final int SECTIONS = 9;
    private static final String[][] sectionParts = new String[SECTIONS][0];
    private static final boolean[] sectionActive = new boolean[SECTIONS];
    private static final int[] sectionLimit = new int[SECTIONS];
    private static final String[] sectionName = new String[SECTIONS];
    private static final List<ArrayList<Object>> sectionChildren = new ArrayList<>();
    private static final List<PropertyMap> sectionOptions = new ArrayList<>();
    private static final Map<Toggle, Boolean> toggles = new EnumMap<>(Toggle.class);
    private static AppConfig instance;

    static {
        for (int i = 0; i < SECTIONS; i++) {
            sectionActive[i] = true;
            sectionLimit[i] = 100;
            sectionName[i] = "section" + (i + 1);
            sectionChildren.add(new ArrayList<>());
            sectionOptions.add(new PropertyMap());
        }
    }

    /** The toggles of the tool bar. */
    public enum Toggle {
        FLIP, OPTION, SNAP, AUTO, SMOOTH, TRANSLATE, ROTATE
    }

    /** Whether a boundary keeps a path inside or outside of it. */
    public enum BoundaryMode {
        INCLUDE, EXCLUDE
    }

    /** A region that a routed path must stay in or keep out of. */
    public static class BoundaryConstraint implements Constraint {
        private final Object region;
        private final BoundaryMode mode;

        public BoundaryConstraint(final Object region, final BoundaryMode mode) {
            this.region = region;
            this.mode = mode;
        }

        public Object getRegion() {
            return region;
        }

        @Override
        public Object getNode() {
            return region;
        }

        public BoundaryMode getMode() {
            return mode;
        }
    }

    /** A profile handed to the collector of slices. */
    public static class Wrapper {
        private final Object profile;

        public Wrapper(final Object profile) {
            this.profile = profile;
        }

        public Object get() {
            return profile;
        }
    }

    private final Map<Object, Object> patchSettings = new java.util.HashMap<>();
    private final List<Object> matches = new ArrayList<>();
    private volatile boolean cancelRequested;
    private volatile boolean cancelled;
    private boolean persist = true;
    private boolean updatePending;
    private boolean flag;
    private String displayText = "";
    private String siteName = "";

    protected AppConfig() {
        if (instance == null) {
            instance = this;
        }
        if (shared == null) {
            shared = this;
        }
    }

    public static AppConfig getInstance() {
        if (instance == null) {
            new AppConfig();
        }
        return instance;
    }

    public static AppConfig instance() {
        return getInstance();
    }

    /** A configuration of its own, for a renderer that runs apart from the program. */
    public static AppConfig create() {
        final AppConfig c = new AppConfig();
        return c;
    }

    // the folders

    public static File getHome() {
        return new File(System.getProperty("user.home"));
    }

    /** The path made absolute and with its redundant parts removed. */
    public static Path normalize(final Path path) {
        return path == null ? null : path.toAbsolutePath().normalize();
    }

    public String getLaunchPath() {
        return System.getProperty("user.dir");
    }

    public Path getResourceDirectory() {
        return Paths.get(getLaunchPath());
    }

    public String getBaseDirectory() {
        return getHome().getPath() + File.separator + "." + getDisplayName().toLowerCase().replace(' ', '-')
                + File.separator;
    }

    public Path getConfigDirectory() {
        return Paths.get(getBaseDirectory(), "config");
    }

    public Path getSubscriptionsDir() {
        return Paths.get(getBaseDirectory(), "subscriptions");
    }

    public String getPageDirectory() {
        return Paths.get(getBaseDirectory(), "pages").toString();
    }

    public String getToolPath() {
        return getResourceDirectory().resolve("tools").toString();
    }

    public Path getRootFolder() {
        return Paths.get(getHome().getPath(), "Documents", getDisplayName());
    }

    public Path getFolder() {
        return getRootFolder();
    }

    /** The folder of the projects of the anchor (the reference system they are placed in). */
    public Path getFolder(final Anchor anchor) {
        return anchor == null ? getRootFolder() : getRootFolder().resolve(formatAnchor(anchor));
    }

    public Path getDirectory(final Anchor anchor) {
        return getFolder(anchor);
    }

    public Path getPath(final Anchor anchor) {
        return getConfigDirectory().resolve(anchor == null ? "default" : formatAnchor(anchor));
    }

    /** The default folder of the anchor; with create it is made when missing. */
    public Path getDefaultFolder(final Anchor anchor, final boolean create) {
        final Path p = getFolder(anchor);
        if (create) {
            p.toFile().mkdirs();
        }
        return p;
    }

    public Path resolve(final Anchor anchor, final boolean create) {
        return getDefaultFolder(anchor, create);
    }

    public String formatAnchor(final Anchor anchor) {
        return anchor == null ? "" : Integer.toHexString(System.identityHashCode(anchor));
    }

    public String getRoot() {
        return getRootFolder().toString();
    }

    // ---- the modules of products (see ItemCatalog)

    /** A module code made fit for keys and file names: trimmed, characters other than letters, digits, '.', '-' as '_'. */
    public static String normalize(final String code) {
        return code == null ? "" : code.trim().replaceAll("[^A-Za-z0-9.-]", "_");
    }

    /** The code of this program's module in the product catalogs. */
    public String getModuleCode() {
        return normalize(getProductName());
    }

    /** The folder of the program's files for a product (its data folder under the home folder). */
    public Path getRoot(final ProductInfo product) {
        final Path base = Paths.get(getBaseDirectory());
        return product == null ? base : base.resolve(normalize(product.getProductName() + "-" + product.getVersion(false)));
    }

    /** When the program first wrote its files for the product; now when it has none (made if create). */
    public java.util.Date getDate(final ProductInfo product, final boolean create) {
        final File dir = getRoot(product).toFile();
        if (create) {
            dir.mkdirs();
        }
        return dir.exists() ? new java.util.Date(dir.lastModified()) : new java.util.Date();
    }

    /** The group of the product's modules: its vendor. */
    public String getGroup(final ProductInfo product) {
        return product == null ? "" : product.getVendor();
    }

    /** The folder of the product catalogs. */
    public Path getCatalogPath() {
        return getConfigDirectory().resolve("catalogs");
    }

    /** The model a catalog entry names when it names none: the program's edition. */
    public String getDefaultModel() {
        return System.getProperty("app.edition", "standard");
    }

    public String getProjectName() {
        return getSiteName();
    }

    public Path getProjectDirectory() {
        return getRootFolder().resolve(normalize(getProjectName()));
    }

    public boolean isVerbose() {
        return Log.logger.isDebugEnabled();
    }

    /** The parts of the version: major, minor and build ("2.4.117"); empty when the version has none. */
    public String getMajorVersion() {
        return versionPart(0);
    }

    public String getMinorVersion() {
        return versionPart(1);
    }

    public String getBuildNumber() {
        return versionPart(2);
    }

    private String versionPart(final int index) {
        final String[] parts = getVersion().split("\\.");
        return index < parts.length ? parts[index] : "";
    }

    // the program and the user

    public String getDisplayName() {
        return System.getProperty("app.name", "Viewer");
    }

    public String getProductName() {
        return getDisplayName();
    }

    public String getVersion() {
        return System.getProperty("app.version", "");
    }

    public static String defaultInfo() {
        return getInstance().getProductName() + " " + getInstance().getVersion();
    }

    public String getStatusText() {
        return cancelRequested ? "cancelling" : updatePending ? "updating" : "ready";
    }

    public String getUserName() {
        return System.getProperty("user.name", "");
    }

    public String getDefaultUser() {
        return getUserName();
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(final String displayText) {
        this.displayText = displayText;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(final String siteName) {
        this.siteName = siteName;
    }

    /** A job item that takes the log of a long computation. */
    public Item2 createLogger(final String title) {
        final Item2 item = new Item2();
        item.setLabel(title);
        return item;
    }

    public boolean refreshPlugins() {
        return true;
    }

    public void applyFlag(final boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }

    // the patch computation

    public void requestCancel() {
        cancelRequested = true;
    }

    public boolean isCancelRequested() {
        return cancelRequested;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** A new update starts: the cancel request of the last one is dropped. */
    public void prepareUpdate() {
        cancelled = cancelRequested;
        cancelRequested = false;
        updatePending = true;
    }

    public void setPatchSettings(final Object settings, final boolean persist) {
        patchSettings.put(settings == null ? null : settings.getClass(), settings);
        this.persist = persist;
        updatePending = false;
    }

    public Object getSettings(final Object mode) {
        return patchSettings.get(mode);
    }

    public boolean shouldPersist() {
        return persist;
    }

    /** The matches found at the level; the filter (when given) must accept them. */
    public List<Object> findMatches(final java.util.function.Predicate<Object> filter, final float level) {
        final List<Object> found = new ArrayList<>();
        for (final Object m : matches) {
            if (filter == null || filter.test(m)) {
                found.add(m);
            }
        }
        return found;
    }

    public List<Object> getMatches() {
        return matches;
    }

    // the toggles of the tool bar

    public static boolean isOn(final Toggle t) {
        return toggles.getOrDefault(t, false);
    }

    private static void toggle(final Toggle t) {
        toggles.put(t, !isOn(t));
    }

    public static void toggleFlip() {
        toggle(Toggle.FLIP);
    }

    public static void toggleOption() {
        toggle(Toggle.OPTION);
    }

    public static void toggleSnap() {
        toggle(Toggle.SNAP);
    }

    public static void toggleAuto() {
        toggle(Toggle.AUTO);
    }

    public static void toggleSmooth() {
        toggle(Toggle.SMOOTH);
    }

    public static void toggleTranslate() {
        toggle(Toggle.TRANSLATE);
    }

    public static void toggleRotate() {
        toggle(Toggle.ROTATE);
    }

    // the sections of the main window's tables (1 to 9)

    public static void setSection(final int n, final String name, final String[] parts, final boolean active,
            final int limit) {
        sectionName[n - 1] = name;
        sectionParts[n - 1] = parts;
        sectionActive[n - 1] = active;
        sectionLimit[n - 1] = limit;
    }

    public static String[] getSection1Parts() { return sectionParts[0]; }
    public static String[] getSection2Parts() { return sectionParts[1]; }
    public static String[] getSection3Parts() { return sectionParts[2]; }
    public static String[] getSection4Parts() { return sectionParts[3]; }
    public static String[] getSection5Parts() { return sectionParts[4]; }
    public static String[] getSection6Parts() { return sectionParts[5]; }
    public static String[] getSection7Parts() { return sectionParts[6]; }
    public static String[] getSection8Parts() { return sectionParts[7]; }
    public static String[] getSection9Parts() { return sectionParts[8]; }

    public static boolean isSection1Active() { return sectionActive[0]; }
    public static boolean isSection2Active() { return sectionActive[1]; }
    public static boolean isSection3Active() { return sectionActive[2]; }
    public static boolean isSection4Active() { return sectionActive[3]; }
    public static boolean isSection5Active() { return sectionActive[4]; }
    public static boolean isSection6Active() { return sectionActive[5]; }
    public static boolean isSection7Active() { return sectionActive[6]; }
    public static boolean isSection8Active() { return sectionActive[7]; }
    public static boolean isSection9Active() { return sectionActive[8]; }

    public static int getSection1Limit() { return sectionLimit[0]; }
    public static int getSection2Limit() { return sectionLimit[1]; }
    public static int getSection3Limit() { return sectionLimit[2]; }
    public static int getSection4Limit() { return sectionLimit[3]; }
    public static int getSection5Limit() { return sectionLimit[4]; }
    public static int getSection6Limit() { return sectionLimit[5]; }
    public static int getSection7Limit() { return sectionLimit[6]; }
    public static int getSection8Limit() { return sectionLimit[7]; }
    public static int getSection9Limit() { return sectionLimit[8]; }

    public static String getSection1Name() { return sectionName[0]; }
    public static String getSection2Name() { return sectionName[1]; }
    public static String getSection3Name() { return sectionName[2]; }
    public static String getSection4Name() { return sectionName[3]; }
    public static String getSection5Name() { return sectionName[4]; }
    public static String getSection6Name() { return sectionName[5]; }
    public static String getSection7Name() { return sectionName[6]; }
    public static String getSection8Name() { return sectionName[7]; }
    public static String getSection9Name() { return sectionName[8]; }

    public static ArrayList<Object> getSection1Children() { return sectionChildren.get(0); }
    public static ArrayList<Object> getSection2Children() { return sectionChildren.get(1); }
    public static ArrayList<Object> getSection4Children() { return sectionChildren.get(3); }
    public static ArrayList<Object> getSection5Children() { return sectionChildren.get(4); }
    public static ArrayList<Object> getSection6Children() { return sectionChildren.get(5); }
    public static ArrayList<Object> getSection7Children() { return sectionChildren.get(6); }
    public static ArrayList<Object> getSection8Children() { return sectionChildren.get(7); }

    public static PropertyMap getSection1Options() { return sectionOptions.get(0); }
    public static PropertyMap getSection5Options() { return sectionOptions.get(4); }
    public static PropertyMap getSection8Options() { return sectionOptions.get(7); }
    public static PropertyMap getSection9Options() { return sectionOptions.get(8); }

    /** Prints the state of the tables while set. */
    public boolean debug;

    public static AppConfig get() {
        return getInstance();
    }

    public String getDataDir() {
        return getBaseDirectory();
    }

    /** A setting of the tables by name. */
    @SuppressWarnings("unchecked")
    public <T> T get(final String key) {
        return (T) rootSettings.get(key);
    }

    /** The root folder of a product's files. */
    public String getRoot(final Object product) {
        return product == null ? getRoot() : getRootFolder().resolve(String.valueOf(product)).toString();
    }
}
