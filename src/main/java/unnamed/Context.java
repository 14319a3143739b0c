package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.LongConsumer;
import java.util.function.LongSupplier;

import org.apache.commons.io.FilenameUtils;

import error.Point3d;

/**
 * The context of one job: an import of a file (its options and the report it leaves), a layout or refactoring
 * run (its input, project and options), or the write of an index (its header and data).
 *
 * @param <T> the kind of result the job builds
 */
public class Context<T> {

    /** The format an index is written in unless another is set. */
    public static final String DEFAULT_FORMAT = "flat";

    private static final Map<String, Object> handlers = new ConcurrentHashMap<>();

    /** Tells what a run does to the user. */
    public static class Reporter extends unnamed.Reporter {
    }

    /** The lines an import leaves, each with its level. */
    public static class Report {
        private final List<Object[]> lines = new ArrayList<>();

        public void add(final int level, final String text) {
            lines.add(new Object[] {level, text});
        }

        public String getText() {
            final StringBuilder b = new StringBuilder();
            for (final Object[] l : lines) {
                b.append(l[1]).append('\n');
            }
            return b.toString();
        }

        /** The texts of the lines of that level. */
        public List<String> findByLevel(final int level) {
            final List<String> found = new ArrayList<>();
            for (final Object[] l : lines) {
                if ((Integer) l[0] == level) {
                    found.add((String) l[1]);
                }
            }
            return found;
        }
    }

    // the write of an index
    public final Class<T> type;
    public IndexConfig config;
    public Builder builder;
    public String format = DEFAULT_FORMAT;
    public int entryCount;
    public ByteArrayOutputStream header;
    public long dataSize;
    public LongSupplier dataWriter;
    public Path directory;

    // a layout run
    public List<Item> items = new ArrayList<>();
    public Point3d startPoint = new Point3d();
    public Project project;
    public boolean importToModel;
    public int exportFormat;
    public Path outputPath;
    public Object options;
    public RefactorOptions refactorOptions;
    public String label;
    public Details reporter;
    /** The files the context's work made. */
    public final FileRegistry fileRegistry = new FileRegistry();

    private final Object owner;
    private File file;
    private final ViewOptions preferences = new ViewOptions();
    private final Report report = new Report();
    private final PropertyMap settings = new PropertyMap();
    private Task task;
    private Object destination;
    private Object status;
    private long started;
    private boolean running;
    private boolean cancelled;
    private boolean stopped;
    private int addedCount;
    private int skippedCount;
    // the options of an import
    private boolean flatten;
    private boolean overwrite;
    private boolean dryRun;
    private boolean preview;
    private boolean strict;
    private boolean skipExisting;
    private boolean enabled;
    private boolean locked;
    private boolean autoFix;
    private boolean replaceExisting;
    private boolean caseMismatch;
    private boolean allowDuplicate;
    private boolean allowCollapse;
    private boolean massDelete;
    private boolean preserveStyle;
    private Object result;

    /** The context of an import of the file, run by the manager. */
    public Context(final Object owner, final File file) {
        this.type = null;
        this.owner = owner;
        this.file = file;
    }

    /** The context of a job building a result of the type with the configuration. */
    public Context(final Class<T> type, final Object owner, final IndexConfig config) {
        this.type = type;
        this.owner = owner;
        this.file = null;
        this.config = config;
        this.directory = config == null ? null : config.targetDir;
    }

    /** Registers the handler of the files with the extension. */
    public static void register(final String extension, final Object handler) {
        handlers.put(extension.toLowerCase(Locale.ROOT), handler);
    }

    /** Whether a handler reads files of this one's extension. */
    public static boolean isSupported(final File f) {
        return f != null && handlers.containsKey(FilenameUtils.getExtension(f.getName()).toLowerCase(Locale.ROOT));
    }

    public static boolean isStopped(final Context<?> context) {
        return context != null && (context.stopped || context.cancelled);
    }

    public Object getOwner() {
        return owner;
    }

    // the import

    public File getFile() {
        return file;
    }

    /** Makes the run go over another file. */
    public void setFile(final File file) {
        this.file = file;
    }

    /** The workspace the run works in; null when none is set. */
    public Workspace getWorkspace() {
        return get("workspace");
    }

    /** How the result of the run is shown. */
    public ViewOptions getPreferences() {
        return preferences;
    }

    /** The handler of the file's type. */
    public Object getHandler() {
        return file == null ? null : handlers.get(FilenameUtils.getExtension(file.getName()).toLowerCase(Locale.ROOT));
    }

    public Report getReport() {
        return report;
    }

    public int getAddedCount() {
        return addedCount;
    }

    public int getSkippedCount() {
        return skippedCount;
    }

    /** Counts an item read: added, or skipped for the reason given. */
    public void count(final boolean added, final String reason) {
        if (added) {
            addedCount++;
        } else {
            skippedCount++;
            report.add(1, reason);
        }
    }

    public void setResult(final Object result) {
        this.result = result;
    }

    public Object getResult() {
        return result;
    }

    public void setFlatten(final boolean v) {
        flatten = v;
    }

    public void setOverwrite(final boolean v) {
        overwrite = v;
    }

    public boolean isOverwrite() {
        return overwrite;
    }

    /** Sets overwrite, dry run and preview at once. */
    public void setFlags(final boolean overwrite, final boolean dryRun, final boolean preview) {
        this.overwrite = overwrite;
        this.dryRun = dryRun;
        this.preview = preview;
    }

    public void setDryRun(final boolean v) {
        dryRun = v;
    }

    public void setPreview(final boolean v) {
        preview = v;
    }

    public void setStrict(final boolean v) {
        strict = v;
    }

    public boolean isStrict() {
        return strict;
    }

    public void setSkipExisting(final boolean v) {
        skipExisting = v;
    }

    public void setEnabled(final boolean v) {
        enabled = v;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setLocked(final boolean v) {
        locked = v;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setAutoFix(final boolean v) {
        autoFix = v;
    }

    public void setReplaceExisting(final boolean v) {
        replaceExisting = v;
    }

    public void setCaseMismatch(final boolean v) {
        caseMismatch = v;
    }

    public void setAllowDuplicate(final Boolean v) {
        allowDuplicate = Boolean.TRUE.equals(v);
    }

    public void setOptions(final RefactorOptions options) {
        this.refactorOptions = options;
    }

    public RefactorOptions getOptions() {
        return refactorOptions;
    }

    // a refactoring run

    public boolean isAllowCollapse() {
        return allowCollapse;
    }

    public boolean isMassDelete() {
        return massDelete;
    }

    public boolean isPreserveStyle() {
        return preserveStyle;
    }

    /** A setting of the run (scope, encoding, format, output, mode, filter, callback), by name. */
    @SuppressWarnings("unchecked")
    public <V> V get(final String name) {
        return (V) settings.get(name);
    }

    public void set(final String name, final Object value) {
        settings.put(name, value);
    }

    public <V> V getScope() {
        return get("scope");
    }

    public <V> V getEncoding() {
        return get("encoding");
    }

    public <V> V getFormat() {
        return get("format");
    }

    public <V> V getOutput() {
        return get("output");
    }

    public <V> V getMode() {
        return get("mode");
    }

    public <V> V getFilter() {
        return get("filter");
    }

    public <V> V getCallback() {
        return get("callback");
    }

    /** The run ended: where its result went and how it ended. */
    public void complete(final Object destination, final Object status) {
        this.destination = destination;
        this.status = status;
        running = false;
    }

    public Object getDestination() {
        return destination;
    }

    public Object getStatus() {
        return status;
    }

    public Task getTask() {
        return task;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }

    public void stop() {
        stopped = true;
    }

    // the write of an index

    public void start(final long time) {
        started = time;
        running = true;
    }

    /** Makes the folder the index goes to. */
    public void prepare() {
        if (directory != null) {
            directory.toFile().mkdirs();
        }
    }

    public File indexFile() {
        return (directory != null ? directory : Path.of(".")).resolve("index." + format).toFile();
    }

    public void finish() {
        running = false;
    }

    /** Keeps what the job built: the header is dropped once written. */
    public void store() {
        header = null;
    }

    public boolean isRunning() {
        return running;
    }

    /** Checks that the header and the data writer are set before the write. */
    public void beginWrite() {
        if (header == null || dataWriter == null) {
            throw new IllegalStateException("the header and the data of the index are not set");
        }
    }

    /**
     * Writes the format, the number of entries, the bytes of data and the header, then the data; returns the bytes
     * written, also given to the progress.
     */
    public long write(final DataOutputStream out, final LongConsumer progress) throws IOException {
        out.writeUTF(format);
        out.writeInt(entryCount);
        out.writeLong(dataSize);
        header.writeTo(out);
        long n = out.size();
        progress.accept(n);
        n += dataWriter.getAsLong();
        progress.accept(n);
        return n;
    }

    // the run of an export

    private AppContext2 appContext;
    private ActionInfo actionInfo;
    private File outputFile;
    private StatusListener statusListener;

    public AppContext2 getAppContext() {
        return appContext != null ? appContext : AppContext2.getInstance();
    }

    public void setAppContext(final AppContext2 appContext) {
        this.appContext = appContext;
    }

    public Project getProject() {
        return project;
    }

    public ActionInfo getActionInfo() {
        return actionInfo;
    }

    public File getOutputFile() {
        return outputFile != null ? outputFile : outputPath == null ? null : outputPath.toFile();
    }

    public StatusListener getStatusListener() {
        return statusListener;
    }
}
