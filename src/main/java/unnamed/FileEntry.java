package unnamed;

import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;

/**
 * A file entry of a table: the file with its name, kind (by extension) and position in a sequence, its status
 * (a {@link Status} code) and state, its progress while it is processed, and the values kept with it (comment,
 * owner, dates) when it is a document of the program.
 */
public class FileEntry {

    /** The kinds of file an entry can hold, by extension. */
    public enum Kind {
        VIDEO("mp4", "m4v", "mov", "avi", "mkv", "flv", "webm"),
        IMAGE("jpg", "jpeg", "png", "bmp", "gif", "tif", "tiff"),
        AUDIO("mp3", "m4a", "wav", "aif", "aiff", "ogg", "flac"),
        DOCUMENT("pdf", "doc", "docx", "txt", "xls", "xlsx", "odt", "xml"),
        ARCHIVE("zip", "7z", "rar", "tar", "gz"),
        OTHER();

        private final String[] extensions;

        Kind(final String... extensions) {
            this.extensions = extensions;
        }

        public static Kind of(final String extension) {
            for (final Kind k : values()) {
                for (final String e : k.extensions) {
                    if (e.equalsIgnoreCase(extension)) {
                        return k;
                    }
                }
            }
            return OTHER;
        }

        /** The kinds that a licence counts as audio and video. */
        public static Set<Kind> audioVideoTypes() {
            return EnumSet.of(VIDEO, AUDIO);
        }

        /** The kinds that a licence counts apart from audio and video. */
        public static Set<Kind> otherTypes() {
            return EnumSet.complementOf(EnumSet.of(VIDEO, AUDIO));
        }

        public static boolean isAudioVideo(final Kind kind) {
            return audioVideoTypes().contains(kind);
        }

        public static boolean isOther(final Kind kind) {
            return kind != null && !isAudioVideo(kind);
        }
    }

    private static int editMode;

    private final PropertyChangeSupport progressSupport = new PropertyChangeSupport(this);
    private ProgressBar progressBar;
    private EntryValue fileType = EntryValue.UNDEFINED;
    private File file;
    private String name;
    private String outputName;
    private String id = "";
    private String position = "";
    private String comment = "";
    private String description = "";
    private String owner = "";
    private String createdBy = "";
    private String modifiedBy = "";
    private String folderName;
    private String site;
    private Kind kind;
    private Anchor anchor;
    private Project2 project;
    private Date modified;
    private Date timestamp;
    private int index;
    private int statusCode = Status.PENDING.code();
    private EntryStatus entryStatus;
    private int state;
    private EntryState entryState = EntryState.UNDEFINED;
    private EntryInfo info;
    private int progress;
    private int progressState;
    private int result;
    private boolean hidden;
    private boolean disabled;
    private boolean pending;
    private boolean busy;
    private boolean external;
    private boolean recorded;
    private boolean changed;

    public FileEntry(final File file) {
        setFile(file);
    }

    /** A row of the table: the file of the type, with its id, status code, state and comment. */
    public FileEntry(final ResultTable2 table, final File file, final EntryValue type, final String id, final int status,
            final int state, final String comment) {
        this(file);
        this.fileType = type;
        this.id = id;
        this.statusCode = status;
        this.state = state;
        this.comment = comment;
    }

    private void setFile(final File f) {
        this.file = f;
        this.name = f == null ? "" : FilenameUtils.getBaseName(f.getName());
        this.kind = f == null ? Kind.OTHER : Kind.of(FilenameUtils.getExtension(f.getName()));
    }

    /**
     * The entries of the file, or of the files in the folder and below it, of the kinds asked for; their index
     * counts on from the offset.
     */
    public static List<FileEntry> create(final File file, final IndexOffset offset, final Settings settings,
            final ResultTable2 table, final boolean video, final boolean images, final boolean audio, final boolean docs,
            final boolean archives, final boolean other) {
        final List<FileEntry> list = new ArrayList<>();
        collect(file, offset, list, video, images, audio, docs, archives, other);
        return list;
    }

    /** A new entry of the file, kept in the folder of its origin; the context is the one it is made in. */
    public static FileEntry create(final Path path, final EntryOrigin origin, final AppContext2 context) {
        final FileEntry e = new FileEntry(path.toFile());
        e.setFolderName(origin.name());
        e.info = new EntryInfo(origin);
        MADE.computeIfAbsent(origin, o -> new java.util.HashMap<>()).put(key(path), e);
        return e;
    }

    private static final java.util.Map<EntryOrigin, java.util.Map<String, FileEntry>> MADE = new java.util.EnumMap<>(EntryOrigin.class);

    private static String key(final Path path) {
        return path.toAbsolutePath().normalize().toString().toLowerCase(java.util.Locale.ROOT);
    }

    /** The entry made for the file of the origin (its name in any case), or null. */
    public static FileEntry find(final Path path, final EntryOrigin origin) {
        final java.util.Map<String, FileEntry> m = MADE.get(origin);
        return m == null ? null : m.get(key(path));
    }

    public static FileEntry create(final Path path, final EntryOrigin origin) {
        return create(path, origin, null);
    }

    /** Where the entry comes from; null for an entry not made for an origin. */
    public EntryInfo getInfo() {
        return info;
    }

    private static void collect(final File file, final IndexOffset offset, final List<FileEntry> list,
            final boolean video, final boolean images, final boolean audio, final boolean docs, final boolean archives,
            final boolean other) {
        if (file == null) {
            return;
        }
        if (file.isDirectory()) {
            final File[] children = file.listFiles();
            if (children != null) {
                java.util.Arrays.sort(children);
                for (final File c : children) {
                    collect(c, offset, list, video, images, audio, docs, archives, other);
                }
            }
            return;
        }
        final FileEntry e = new FileEntry(file);
        if (e.isIncluded(video, images, audio, docs, archives, other)) {
            e.index = offset == null ? list.size() : offset.increment();
            e.position = String.valueOf(e.index);
            list.add(e);
        }
    }

    private boolean isIncluded(final boolean video, final boolean images, final boolean audio, final boolean docs,
            final boolean archives, final boolean other) {
        return switch (kind) {
            case VIDEO -> video;
            case IMAGE -> images;
            case AUDIO -> audio;
            case DOCUMENT -> docs;
            case ARCHIVE -> archives;
            case OTHER -> other;
        };
    }

    /** Numbers the entry and shows it as pending, or as not taken when its kind is not asked for. */
    public void applyOptions(final int index, final boolean video, final boolean images, final boolean audio,
            final boolean docs, final boolean archives, final boolean other) {
        this.index = index;
        this.position = String.valueOf(index);
        final boolean included = isIncluded(video, images, audio, docs, archives, other);
        disabled = !included;
        statusCode = included ? Status.READY.code() : Status.ABORT.code();
    }

    /** The entries whose position another entry has too; they are marked so. */
    public static List<FileEntry> findConflicts(final List<FileEntry> entries, final Object filter) {
        return mark(entries, e -> e.position, Status.DUPLICATEPOSITION);
    }

    /** The entries whose name another entry has too; they are marked so. */
    public static List<FileEntry> findDuplicates(final List<FileEntry> entries, final Object filter) {
        return mark(entries, e -> e.name.toLowerCase(Locale.ROOT), Status.DUPLICATENAME);
    }

    private static List<FileEntry> mark(final List<FileEntry> entries,
            final java.util.function.Function<FileEntry, String> key, final Status status) {
        final Map<String, List<FileEntry>> byKey = new HashMap<>();
        for (final FileEntry e : entries) {
            byKey.computeIfAbsent(key.apply(e), k -> new ArrayList<>()).add(e);
        }
        final List<FileEntry> found = new ArrayList<>();
        for (final List<FileEntry> same : byKey.values()) {
            if (same.size() > 1) {
                for (final FileEntry e : same) {
                    e.statusCode = status.code();
                    found.add(e);
                }
            }
        }
        return found;
    }

    /** Makes the folder the processed files go to. */
    public static void prepareFolder(final Path folder) throws IOException {
        Files.createDirectories(folder);
    }

    public static int getEditMode() {
        return editMode;
    }

    public static void setEditMode(final int mode) {
        editMode = mode;
    }

    // the file

    public File getFile() {
        return file;
    }

    public Path getPath() {
        return file == null ? null : file.toPath();
    }

    public String getPathString() {
        return file == null ? "" : file.getPath();
    }

    public String getFilePath() {
        return file == null || file.getParent() == null ? "" : file.getParent();
    }

    public void setFilePath(final String path) {
        setFile(new File(path));
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getBaseName() {
        return name;
    }

    public String getScanName() {
        return name;
    }

    public String getFileName() {
        return file == null ? name : file.getName();
    }

    public String getExtension() {
        return file == null ? "" : FilenameUtils.getExtension(file.getName());
    }

    public String getFileExtension() {
        return getExtension();
    }

    public String getFileExt() {
        return getExtension();
    }

    /** The image format of the file, by its extension. */
    public ImageFormat getFormat() {
        return ImageFormat.fromFile(file);
    }

    public Kind getKind() {
        return kind;
    }

    public EntryValue getFileType() {
        return fileType;
    }

    public EntryValue getType() {
        return fileType;
    }

    public void setFileType(final EntryValue fileType) {
        this.fileType = fileType;
    }

    public String getOutputName() {
        return outputName != null ? outputName : name;
    }

    public void setOutputName(final String outputName) {
        this.outputName = outputName;
    }

    public void setFolderName(final String folderName) {
        this.folderName = folderName;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setSite(final String site) {
        this.site = site;
    }

    public String getSite() {
        return site;
    }

    /** The date of the file; with cached the one kept with the entry when there is one. */
    public Date getDate(final boolean cached) {
        if (cached && modified != null) {
            return modified;
        }
        return file == null ? modified : new Date(file.lastModified());
    }

    public long getTime() {
        final Date d = getDate(true);
        return d == null ? 0L : d.getTime();
    }

    public Date getTimestamp() {
        return timestamp;
    }

    /** The time the entry's record was written. */
    public void setTimestamp(final Date timestamp) {
        this.timestamp = timestamp;
    }

    public void setModified(final Date modified) {
        this.modified = modified;
        changed = true;
    }

    public boolean isModified(final boolean sinceCached) {
        return changed || sinceCached && modified != null && file != null && file.lastModified() > modified.getTime();
    }

    public boolean isValid() {
        return file != null && file.exists();
    }

    /** Deletes the file; true when it is gone. */
    public boolean delete() {
        return file != null && (!file.exists() || file.delete());
    }

    // the table values

    public String getId() {
        return id;
    }

    public void setId(final Integer id) {
        this.id = id == null ? "" : id.toString();
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(final String position) {
        this.position = position;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(final int index) {
        this.index = index;
    }

    public int getPageIndex() {
        return index;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(final String comment) {
        this.comment = comment;
    }

    public String getDescription() {
        return description;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(final String owner) {
        this.owner = owner;
    }

    public void setCreatedBy(final String createdBy) {
        this.createdBy = createdBy;
    }

    public void setModifiedBy(final String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** The status in the validation, or null when the file is outside validation. */
    public EntryStatus getStatus() {
        return entryStatus;
    }

    public void setStatus(final int code) {
        this.statusCode = code;
    }

    public void setStatus(final Integer code) {
        this.statusCode = code == null ? Status.PENDING.code() : code;
    }

    public void setStatus(final String code) {
        this.statusCode = Integer.parseInt(code.trim());
    }

    /** Sets the status in the validation; with notify the listeners of the progress hear of it. */
    public void setStatus(final EntryStatus status, final boolean notify) {
        final EntryStatus old = this.entryStatus;
        this.entryStatus = status;
        if (notify) {
            progressSupport.firePropertyChange("status", old, status);
        }
    }

    public int getState() {
        return state;
    }

    public void setState(final int state) {
        this.state = state;
    }

    public void setState(final Integer state) {
        this.state = state == null ? 0 : state;
    }

    /** Where the entry stands against its file in the import table. */
    public EntryState getEntryState() {
        return entryState;
    }

    public void setState(final EntryState state) {
        this.entryState = state == null ? EntryState.UNDEFINED : state;
    }

    /** Sets the state and tells the listeners of the progress. */
    public void changeState(final EntryState state) {
        final EntryState old = this.entryState;
        setState(state);
        progressSupport.firePropertyChange("state", old, this.entryState);
    }

    /** Sets the state; the entry is then pending again unless it is up to date. */
    public void markState(final EntryState state) {
        changeState(state);
        setPending(state != EntryState.UP_TO_DATE);
    }

    public Anchor getAnchor() {
        return anchor;
    }

    public void setAnchor(final Anchor anchor) {
        this.anchor = anchor;
    }

    public Project2 getProject(final boolean create) {
        return project;
    }

    public void setProject(final Project2 project) {
        this.project = project;
    }

    // flags

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(final boolean hidden) {
        this.hidden = hidden;
    }

    public void setDisabled(final boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean isPending() {
        return pending;
    }

    public boolean isActive() {
        return !disabled && !pending;
    }

    public void setPending(final boolean pending) {
        this.pending = pending;
    }

    public void setBusy(final boolean busy) {
        this.busy = busy;
    }

    public boolean isBusy() {
        return busy;
    }

    public boolean isExternal() {
        return external;
    }

    public boolean isRecorded() {
        return recorded;
    }

    // the processing

    /** The bar that shows the progress of the entry (made when first asked for). */
    public ProgressBar getProgress() {
        if (progressBar == null) {
            progressBar = new ProgressBar(false);
            progressSupport.addPropertyChangeListener(progressBar);
        }
        return progressBar;
    }

    public ProgressBar getProgressListener() {
        return getProgress();
    }

    public void setProgress(final int progress) {
        final int old = this.progress;
        this.progress = progress;
        progressState = progress >= 100 ? 1 : progress < 0 ? -1 : 0;
        progressSupport.firePropertyChange("progress", old, progress);
    }

    public int getProgressValue() {
        return progress;
    }

    /** -1 when the processing failed, 1 when it is done, 0 while it runs or waits. */
    public int getProgressState() {
        return progressState;
    }

    /** 1 when the processing is done. */
    public int getResult() {
        return result;
    }

    public void setResult(final int result) {
        this.result = result;
    }

    /** Takes over the values of another entry of the same file. */
    public void copyFrom(final FileEntry other) {
        setFile(other.file);
        name = other.name;
        comment = other.comment;
        owner = other.owner;
        modified = other.modified;
        statusCode = other.statusCode;
        entryStatus = other.entryStatus;
        state = other.state;
        anchor = other.anchor;
        project = other.project;
        info = other.info;
    }

    /** Reads the file's name and kind again. */
    public void refresh() {
        setFile(file);
        changed = false;
    }

    /** Drops what was edited: comment, status and progress. */
    public void reset() {
        comment = "";
        statusCode = Status.PENDING.code();
        entryStatus = null;
        progress = 0;
        progressState = 0;
        changed = false;
    }

    /** A line of a report on the entry, its fields parted by the separator. */
    public String toReportLine(final String separator) {
        return String.join(separator, getPathString(), name, String.valueOf(statusCode), String.valueOf(state),
                comment == null ? "" : comment);
    }

    @Override
    public String toString() {
        return getFileName();
    }

    public long getSize() {
        return file == null ? 0L : file.length();
    }

    /** The folder item the entry shows as in a tree; with named it carries the entry's name. */
    public FolderItem toFolderItem(final boolean named) {
        return named ? new FolderItem(name) : new FolderItem();
    }

    public FolderItem getFolder(final boolean named) {
        return toFolderItem(named);
    }

    /** The entry of a report line written by {@link #toReportLine(String)} with tabs. */
    public static FileEntry parseLine(final String line, final Anchor anchor) {
        final String[] f = line.split("\t", -1);
        final FileEntry e = new FileEntry(new File(f[0]));
        if (f.length > 1) {
            e.name = f[1];
        }
        if (f.length > 2 && !f[2].isBlank()) {
            e.statusCode = Integer.parseInt(f[2].trim());
        }
        if (f.length > 3 && !f[3].isBlank()) {
            e.state = Integer.parseInt(f[3].trim());
        }
        if (f.length > 4) {
            e.comment = f[4];
        }
        e.anchor = anchor;
        return e;
    }
}
