package unnamed;

import java.io.File;
import java.util.regex.Pattern;

/**
 * A request to import a file into the cache of models: the file, the options of the import, how the model is
 * written (compressed, read-only, with hidden items and views, keeping its links, over an older one), who asks and
 * for which version, and the counts of pages read and failed once the import ran.
 */
public class CacheSession {

    /** How the imported model is kept. */
    public static class Settings {
        private boolean reducedMode;

        /** Whether hidden items are dropped from the model. */
        public boolean isReducedMode() {
            return reducedMode;
        }
    }

    private File file;
    private final ImportOptions options;
    private final Settings settings = new Settings();
    private boolean compressed = true;
    private boolean readOnly;
    private boolean includeHidden;
    private boolean includeViews = true;
    private boolean preserveLinks = true;
    private boolean overwrite = true;
    private String owner = "";
    private String version = "";
    private String comment = "";
    private String encoding = "UTF-8";
    private Object callback;
    private long pageCount;
    private long failCount;
    private final CacheOptions cacheOptions = new CacheOptions();
    private Pattern filter;

    public CacheSession(final File file, final ImportOptions options) {
        this.file = file;
        this.options = options;
    }

    public File getFile() {
        return file;
    }

    public void setFile(final File file) {
        this.file = file;
    }

    public ImportOptions getOptions() {
        return options;
    }

    public Settings getSettings() {
        return settings;
    }

    /** The application the import runs in. */
    public AppContext2 getContext() {
        return AppContext2.getInstance();
    }

    public CacheOptions getCacheOptions() {
        return cacheOptions;
    }

    /** The pattern the names of the nodes to import must match; null for all. */
    public Pattern getFilter() {
        return filter;
    }

    public void setFilter(final Pattern filter) {
        this.filter = filter;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(final boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isIncludeHidden() {
        return includeHidden;
    }

    public boolean isIncludeViews() {
        return includeViews;
    }

    public boolean isPreserveLinks() {
        return preserveLinks;
    }

    public boolean isOverwrite() {
        return overwrite;
    }

    public void setOverwrite(final boolean overwrite) {
        this.overwrite = overwrite;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(final String owner) {
        this.owner = owner;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(final String version) {
        this.version = version;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(final String comment) {
        this.comment = comment;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(final String encoding) {
        this.encoding = encoding;
    }

    /** Told when the model is written, or null. */
    public Object getCallback() {
        return callback;
    }

    public void setCallback(final Object callback) {
        this.callback = callback;
    }

    /** Keeps the counts of pages read and of those that failed. */
    public void setCounts(final long pageCount, final long failCount) {
        this.pageCount = pageCount;
        this.failCount = failCount;
    }

    public long getPageCount() {
        return pageCount;
    }

    public long getFailCount() {
        return failCount;
    }
}
