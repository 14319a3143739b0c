package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

/**
 * The settings of a project folder as the program reads them: the properties file {@link #FORMAT} in the folder,
 * the id and name of the project, and the paths, user and system values that diagnostics and reports show.
 */
public class AppSettings3 {

    /** The settings file in a project folder. */
    public static final String FORMAT = "project.properties";

    private final Properties values = new Properties();
    private Path folder;
    private boolean option1;
    private boolean option2;

    protected AppSettings3() {
    }

    /** Reads the settings file. */
    public AppSettings3(final Path file) throws IOException {
        folder = file.toAbsolutePath().getParent();
        try (Reader in = Files.newBufferedReader(file)) {
            values.load(in);
        }
    }

    /**
     * The settings of the project folder, or of the folder of the project file given; null when the folder has none
     * and holds no project file of its own (see {@link FileUtil#findProjectFile}) and create is not asked.
     */
    public static AppSettings3 load(final Path path, final boolean create) {
        final Path dir = Files.isRegularFile(path) ? path.toAbsolutePath().getParent() : path;
        final Path file = dir.resolve(FORMAT);
        if (!create && !Files.isRegularFile(file) && FileUtil.findProjectFile(dir.toFile(), false) == null) {
            return null;
        }
        try {
            Files.createDirectories(dir);
            return new ProjectSettings(file);
        } catch (final IOException e) {
            Log.warn(e, "cannot read the settings of {}", dir);
            return null;
        }
    }

    /** The settings of the project at the root folder. */
    public static AppSettings3 forPath(final Path root, final boolean create) {
        return load(root, create);
    }

    /** Makes the project folder and its settings file. */
    public void initialize() {
        try {
            Files.createDirectories(getPath());
        } catch (final IOException e) {
            Log.warn(e, "cannot make {}", getPath());
        }
    }

    // the project

    /** The project folder. */
    public Path getPath() {
        return folder;
    }

    public Path getRootPath() {
        return getPath();
    }

    public String getName() {
        final Path p = getPath();
        return values.getProperty("name", p == null || p.getFileName() == null ? "" : p.getFileName().toString());
    }

    public String getId() {
        return values.getProperty("id", "");
    }

    /** The id; qualified with the name of the project. */
    public String getId(final boolean qualified) {
        return qualified ? getName() + "-" + getId() : getId();
    }

    /** The short tag of the project's files: the first part of its id, with a dash when asked. */
    public String getSuffix(final boolean withDash) {
        final String id = getId();
        final String s = id.length() > 8 ? id.substring(0, 8) : id;
        return withDash && !s.isEmpty() ? "-" + s : s;
    }

    public String getProjectId() {
        return getId();
    }

    public String getDisplayName() {
        return getName();
    }

    public String getDescription() {
        return values.getProperty("description", "");
    }

    public String getVersion() {
        return values.getProperty("version", AppInfo.getInstance().getVersion());
    }

    public String getProductName() {
        return AppInfo.getInstance().getProductName();
    }

    public String getTitleText() {
        return getProductName() + " " + getVersion();
    }

    // the paths

    public String getConfigPath() {
        return PathResolver.getInstance().getConfigDir().toString();
    }

    public String getDataDirectory() {
        return PathResolver.getInstance().getDataPath().toString();
    }

    public Path getDataPath() {
        return PathResolver.getInstance().getDataPath();
    }

    /** The data path as text, beginning with its drive. */
    public String getDataPathText() {
        return PathResolver.getInstance().getDataPath().toAbsolutePath().toString();
    }

    public Path getLicenseFolder() {
        return PathResolver.getInstance().getConfigDir().resolve("license");
    }

    /** The licence of the program is checked for every project. */
    public boolean isLicenseCheckEnabled() {
        return true;
    }

    public String getHomePath() {
        return System.getProperty("user.home");
    }

    public String getHomeDirName() {
        return PathResolver.getInstance().getHome();
    }

    public String getMainPath() {
        return PathResolver.getInstance().getInstallPath().toString();
    }

    public String getSecondaryPath() {
        return getDataDirectory();
    }

    // the user and the system

    public String getUserName() {
        return System.getProperty("user.name", "");
    }

    public String getAccount() {
        return values.getProperty("account", getUserName());
    }

    /** A key of this machine: the host and user, hashed when asked. */
    public String getMachineKey(final boolean hashed) {
        final Session s = Session.getInstance();
        final String key = (s == null ? "" : s.getMachineName()) + "/" + getUserName();
        return hashed ? Integer.toHexString(key.hashCode()) : key;
    }

    public String getLocale() {
        return Locale.getDefault().toString();
    }

    public String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public String getProxyHost() {
        return System.getProperty("http.proxyHost", "");
    }

    public String getProxyPort() {
        return System.getProperty("http.proxyPort", "");
    }

    public void setOption1(final boolean option1) {
        this.option1 = option1;
    }

    public boolean isOption1() {
        return option1;
    }

    public void setOption2(final boolean option2) {
        this.option2 = option2;
    }

    public boolean isOption2() {
        return option2;
    }
}
