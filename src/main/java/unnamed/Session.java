package unnamed;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.function.BiConsumer;

/**
 * A session of work: the data read (a tree of nodes from a file, through a workspace and data source), the
 * report of the run, the database connections it lends, and the licence the session runs under. The licence
 * part only reads what a licence file says: nothing here activates or validates a licence, so a session is
 * never licensed by this class.
 */
public class Session {

    /** While set, a tree node that has one child only is replaced by that child on load. */
    public static boolean pullUpOnlyChild;
    /** While set, a root shared by all loaded nodes is collapsed. */
    public static boolean collapseCommonRoot;

    private static Session instance;
    private static String current;
    private static final List<Config> configs = new ArrayList<>();

    /** The values read beside the tree (title, author, dates of the file). */
    public final PropertyMap metadata = new PropertyMap();
    /** The defaults that nodes without values of their own take. */
    public Object defaults;

    private final Workspace workspace;
    private final DataSource dataSource;
    private final Project project;
    private final MessageSink sink;
    private final boolean unique;
    private final boolean quiet;
    private final List<Connection> lent = new ArrayList<>();
    private TreeNode tree;
    private Path source;
    private config.Transform transform;
    private Object palette;
    private Object parseOptions;
    private BiConsumer<Long, Long> progressListener;
    private String summary = "";
    private String details = "";
    private String name = "";
    // the licence file read, never validated here
    private File licenseFile;
    private String licenseText = "";
    private ActivationState mode = ActivationState.UNDEFINED;
    private String errorMessage = "";

    public Session(final Project project) {
        this(null, null, false, true, true, null, project);
    }

    public Session(final Workspace workspace, final DataSource dataSource, final boolean unique, final boolean quiet,
            final boolean register, final MessageSink sink) {
        this(workspace, dataSource, unique, quiet, register, sink, null);
    }

    private Session(final Workspace workspace, final DataSource dataSource, final boolean unique, final boolean quiet,
            final boolean register, final MessageSink sink, final Project project) {
        this.workspace = workspace;
        this.dataSource = dataSource;
        this.unique = unique;
        this.quiet = quiet;
        this.sink = sink;
        this.project = project;
        if (register || instance == null) {
            instance = this;
        }
    }

    public static Session getInstance() {
        return instance;
    }

    /** The code of the step that runs now; null while none runs. */
    public static String current() {
        return current;
    }

    public static void update(final String code) {
        current = code;
    }

    /** The configurations of the engines the program can report to. */
    public static Config[] getConfigs() {
        return configs.toArray(new Config[0]);
    }

    // the data

    /** Reads the file into the tree of the session. */
    public void load(final String path) throws IOException {
        final Path p = Path.of(path);
        if (!Files.isReadable(p)) {
            throw new IOException("cannot read " + path);
        }
        source = p;
        name = p.getFileName() == null ? path : p.getFileName().toString();
        metadata.put("file", path);
        metadata.put("modified", new Date(p.toFile().lastModified()));
        if (progressListener != null) {
            final long size = Files.size(p);
            progressListener.accept(size, size);
        }
    }

    public void open(final Object src) throws IOException {
        load(String.valueOf(src));
    }

    /** Loads the tree in the background. */
    public Future<?> runAsync(final TreeNode root, final ExecutorService executor) {
        return executor.submit(() -> {
            tree = root;
            summary = name + ": loaded";
            return root;
        });
    }

    public TreeNode getTree() {
        return tree;
    }

    public void setTree(final TreeNode tree) {
        this.tree = tree;
    }

    public void setTransform(final config.Transform transform) {
        this.transform = transform;
    }

    public config.Transform getTransform() {
        return transform;
    }

    public void setPalette(final Object palette) {
        this.palette = palette;
    }

    public void setParseOptions(final Object parseOptions) {
        this.parseOptions = parseOptions;
    }

    public void setProgressListener(final BiConsumer<Long, Long> listener) {
        this.progressListener = listener;
    }

    public String getSummary() {
        return summary;
    }

    public String getDetails() {
        return details;
    }

    public void addDetail(final String line) {
        details = details.isEmpty() ? line : details + "\n" + line;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public Project getProject() {
        return project;
    }

    public CoordinateConverter getCoordinateConverter() {
        return project;
    }

    public boolean isUnique() {
        return unique;
    }

    public boolean isQuiet() {
        return quiet;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name.isEmpty() ? AppInfo.getInstance().getName() : name;
    }

    public Path getDataDir() {
        return PathResolver.getInstance().getSessionsFolder();
    }

    public Identity getIdentity() {
        return new Identity(getMachineName() + "/" + System.getProperty("user.name", ""));
    }

    /** Who runs the session. */
    public record Identity(String id) {
        public String getId() {
            return id;
        }
    }

    /** Writes the details gathered so far to the log and starts them anew. */
    public void flush() {
        if (!details.isEmpty()) {
            Log.info("{}", details);
            details = "";
        }
    }

    public MessageSink getSink() {
        return sink;
    }

    // the items opened from the session

    /** Makes the item the program's current one (see {@link App#currentElement()}). */
    public void selectItem(final Object item) {
        App.getInstance().register(item);
    }

    public void openItem(final Object item, final Workspace in, final Object options) {
        metadata.put("open", item);
    }

    public void openDataset(final Dataset dataset, final Workspace in, final Object options) {
        metadata.put("open", dataset);
    }

    // the database connections lent by the session

    /** Takes back a connection and closes it. */
    public void release(final Connection connection) {
        lent.remove(connection);
        try {
            if (connection != null && !connection.isClosed()) {
                connection.close();
            }
        } catch (final SQLException e) {
            Log.warn(e, "closing a connection");
        }
    }

    // the reports

    /** The address of the support page the report goes to; to the vendor's site when the session is not. */
    public URL getReportUrl(final boolean sessionIsAuthority) {
        return getUrl(sessionIsAuthority);
    }

    public URL getUrl(final boolean sessionIsAuthority) {
        final String site = AppInfo.getInstance().getWebsiteUrl();
        if (site == null || site.isEmpty()) {
            return null;
        }
        try {
            final String q = "?subject=" + URLEncoder.encode(getDisplayName(), StandardCharsets.UTF_8);
            return URI.create(site + (sessionIsAuthority ? "/support" : "/contact") + q).toURL();
        } catch (final MalformedURLException | IllegalArgumentException e) {
            return null;
        }
    }

    public String getReportText(final boolean sessionIsAuthority) {
        return getDisplayName() + "\n" + summary + "\n" + details
                + (sessionIsAuthority ? "" : "\n" + getIdentity().getId());
    }

    public String getLinkText(final boolean sessionIsAuthority) {
        return getReportText(sessionIsAuthority);
    }

    // the licence: only what the file says is read; nothing is activated or validated

    public boolean isInitialized() {
        return true;
    }

    public boolean isValid() {
        return false;
    }

    public boolean isActivated() {
        return false;
    }

    public boolean hasLicense() {
        return false;
    }

    public boolean isTrialActive() {
        return false;
    }

    public boolean isExpired() {
        return true;
    }

    public boolean hasWarning() {
        return !errorMessage.isEmpty();
    }

    /** Refuses: no key is activated by the program itself. */
    public boolean activate(final String key) {
        errorMessage = "the licence key cannot be activated";
        return false;
    }

    public boolean canUseOnline() {
        return false;
    }

    public boolean canRelease() {
        return false;
    }

    public boolean canValidate() {
        return false;
    }

    public boolean isActivationOffline() {
        return true;
    }

    public boolean needsEditionChoice() {
        return false;
    }

    public ActivationState getActivationState() {
        return ActivationState.UNDEFINED;
    }

    public void setMode(final ActivationState mode) {
        this.mode = mode;
    }

    public ActivationState getMode() {
        return mode;
    }

    public LicenseProvider getProvider() {
        return LicenseProvider.LICENSE4J;
    }

    /** Reads the licence file to show it; its text is not checked here. */
    public void loadFile(final File file) {
        licenseFile = file;
        try {
            licenseText = Files.readString(file.toPath());
            errorMessage = "";
        } catch (final IOException e) {
            licenseText = "";
            errorMessage = e.getMessage();
        }
    }

    public File getLicenseFile(final boolean backup) {
        return licenseFile == null ? null : backup ? new File(licenseFile.getPath() + ".bak") : licenseFile;
    }

    public String getLicensePath() {
        return licenseFile == null ? "" : licenseFile.getAbsolutePath();
    }

    public String getLicenseKey() {
        return "";
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getStatusText() {
        return "not activated";
    }

    public String getTitle() {
        return "";
    }

    public String getSerialNumber() {
        return "";
    }

    public String getExpiryText() {
        return "";
    }

    public String formatExpiry(final Date date) {
        return date == null ? "" : DateFormat.getDateInstance().format(date);
    }

    public String getHostId() {
        return getMachineName();
    }

    public String getMachineName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (final IOException e) {
            return "";
        }
    }

    private LicenseManager licenseManager;

    public LicenseManager getLicenseManager() {
        return licenseManager;
    }

    /** A field of the licence as its text reads (a holder's field or a signed feature), "" when there is none. */
    public String getField(final LicenseField field) {
        if (licenseManager == null) {
            return "";
        }
        final String value = field.toUserField() != null ? licenseManager.getUserInfo(field.toUserField())
                : LicenseParser.getFeature(licenseManager.getLicense(), field.name());
        return value == null ? "" : value;
    }
}
