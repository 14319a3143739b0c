package unnamed;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Stream;

import org.apache.commons.io.FilenameUtils;

/**
 * A document of the program kept in one file: a scan, an image or a project file, with its names and notes, its
 * named values and properties, the media attached to it, and who made and changed it.
 */
public class Document2 {

    /** Names of the image files that a document writes. */
    public static final ImageFormat FILE_NAMES = ImageFormat.DEFAULT;

    private Path path;
    private Object owner;
    private String name = "";
    private String label = "";
    private String key = "";
    private String description = "";
    private String title = "";
    private String notes = "";
    private String ownerName = "";
    private String createdBy = "";
    private String updatedBy = "";
    private String displayName;
    private String rootPath;
    private String subject = "";
    private String fileBaseName;
    private Date date;
    private Date timestamp;
    private long revision;
    private int interval;
    private int maxValue;
    private int offset;
    private int number;
    private int size;
    private int locatorId;
    private boolean modified;
    private boolean dirty;
    private boolean saved;
    private boolean tiled;
    private boolean sealed;
    protected boolean changed;
    private Color color = Color.WHITE;
    protected ScanState state = ScanState.UNCONVERTED;
    private Path unconverted;
    private geometry.Vector3 axisX = new geometry.Vector3(1, 0, 0);
    private geometry.Vector3 axisY = new geometry.Vector3(0, 1, 0);
    private geometry.Vector3 axisZ = new geometry.Vector3(0, 0, 1);
    private geometry.Point3d position = new geometry.Point3d(0, 0, 0);
    private Double angle;
    private boolean panoramic;
    private Document2 linkedLocator;
    private Converter converter;
    private FileOpener opener;
    private final Set<ImageFormat> formats = EnumSet.noneOf(ImageFormat.class);
    private final Set<DocumentFlag> flags = EnumSet.noneOf(DocumentFlag.class);
    private Photo photo;
    private final PropertyMap properties = new PropertyMap();
    private EntryValue fileType = EntryValue.UNDEFINED;
    private ImageSettings imageSettings;
    private final Map<String, String> named = new LinkedHashMap<>();
    private final Map<Target, Object> values = new LinkedHashMap<>();
    private final List<MediaItem> media = new ArrayList<>();

    public Document2() {
    }

    public Document2(final String name) {
        this.name = name == null ? "" : name;
    }

    public Document2(final Path path) {
        this(path, null, false);
    }

    public Document2(final Path path, final Object owner) {
        this(path, owner, false);
    }

    /** A document of the file; with load its values are read at once. */
    public Document2(final Path path, final Object owner, final boolean load) {
        this.path = path;
        this.owner = owner;
        if (path != null && path.getFileName() != null) {
            this.name = FilenameUtils.getBaseName(path.getFileName().toString());
        }
        if (load) {
            load(path);
        }
    }

    public static String displayName(final Document2 document) {
        if (document == null) {
            return "";
        }
        final String d = document.displayName;
        return d != null && !d.isEmpty() ? d : document.getName();
    }

    /**
     * Reads the file's state: whether it is there, its size and date; its base name is kept as the name of its image
     * ({@link LoadFlag#FILE_NAME}).
     */
    public boolean load(final Path file) {
        if (file == null) {
            return false;
        }
        this.path = file;
        final File f = file.toFile();
        if (!f.exists()) {
            return false;
        }
        properties.put(LoadFlag.FILE_NAME, FilenameUtils.getBaseName(f.getName()));
        this.size = (int) Math.min(Integer.MAX_VALUE, f.length());
        this.date = new Date(f.lastModified());
        this.saved = true;
        this.dirty = false;
        return true;
    }

    /** Loads the document from its own file (the anchor, handler and item info are optional). */
    public void load(final Object anchor, final Object handler, final Object info) {
        load(path);
    }

    public void reload() {
        load(path);
    }

    /** Sets up the values that follow from the file: its base name and location. */
    public void init() {
        if (fileBaseName == null && path != null && path.getFileName() != null) {
            fileBaseName = FilenameUtils.getBaseName(path.getFileName().toString());
        }
    }

    /** Whether the path is this document's file, or with asParent its folder. */
    public boolean acceptsPath(final Path p, final boolean asParent) {
        if (p == null || path == null) {
            return false;
        }
        final Path own = asParent ? path.getParent() : path;
        return own != null && own.toAbsolutePath().normalize().equals(p.toAbsolutePath().normalize());
    }

    /** Attaches the document to the action that opened it; a document with no file cannot be attached. */
    public boolean attachTo(final ActionInfo ai) {
        if (path == null) {
            return false;
        }
        changed = true;
        return true;
    }

    /** Takes over the file, names, values and flags of another document. */
    public void copyFrom(final Document2 other) {
        if (other == null || other == this) {
            return;
        }
        path = other.path;
        owner = other.owner;
        name = other.name;
        label = other.label;
        key = other.key;
        description = other.description;
        title = other.title;
        notes = other.notes;
        color = other.color;
        angle = other.angle;
        panoramic = other.panoramic;
        linkedLocator = other.linkedLocator;
        locatorId = other.locatorId;
        named.clear();
        named.putAll(other.named);
        values.clear();
        values.putAll(other.values);
        properties.clear();
        properties.putAll(other.properties);
    }

    /** Whether another document holds the same file, names and values. */
    public boolean matches(final Document2 other) {
        return other != null && Objects.equals(path, other.path) && Objects.equals(name, other.name)
                && Objects.equals(named, other.named) && Objects.equals(values, other.values);
    }

    public Object getValue(final Target target) {
        return values.get(target);
    }

    /** Sets a value; with append a text is added after the one there. */
    public boolean setValue(final Target target, final Object value, final boolean append) {
        final Object old = values.get(target);
        final Object v = append && old != null && value != null ? old + String.valueOf(value) : value;
        if (Objects.equals(old, v)) {
            return false;
        }
        values.put(target, v);
        changed = true;
        return true;
    }

    public Stream<Target> streamProperties() {
        return values.keySet().stream();
    }

    public String getNamed(final String key) {
        return named.getOrDefault(key, "");
    }

    public void setNamedValue(final String key, final String value, final boolean append) {
        final String old = named.get(key);
        named.put(key, append && old != null ? old + value : value);
        changed = true;
    }

    public String get(final String key) {
        return named.get(key);
    }

    public void setProperty(final String key, final String value, final boolean replace) {
        if (replace || !properties.containsKey(key)) {
            properties.put(key, value);
        }
    }

    /** The raw files of the photos of the scan. */
    public SourceInfo getSource() {
        return new SourceInfo(this);
    }

    /** Where the converted photos of the scan go; null for a document without a file. */
    public TargetInfo getTarget() {
        return path == null ? null : new TargetInfo(this);
    }

    public PropertyMap getProperties() {
        return properties;
    }

    /** The document's file, with the photo it holds. */
    public FileInfo getFile() {
        if (photo == null) {
            photo = new Photo(getKey(), path == null ? null : path.getParent(), getFileName());
        }
        return new FileInfo(photo);
    }

    /** The format of the document's file. */
    public ImageFormat getMeta() {
        return path == null ? ImageFormat.UNKNOWN : ImageFormat.fromFile(path.toFile());
    }

    /** A document's file and its photo. */
    public static final class FileInfo {
        private final Photo photo;

        FileInfo(final Photo photo) {
            this.photo = photo;
        }

        public Photo getPhoto() {
            return photo;
        }
    }

    /** A copy of the properties, with the pose under {@link Node3#TRANSFORM_KEY}, to restore them later. */
    public PropertyMap snapshot() {
        final PropertyMap copy = new PropertyMap(properties);
        copy.put(Node3.TRANSFORM_KEY, getPose());
        return copy;
    }

    // the file

    public Path getPath() {
        return path;
    }

    /** Moves the document to another file; false when the path is unchanged. */
    public boolean setPath(final Path newPath) {
        if (Objects.equals(path, newPath)) {
            return false;
        }
        path = newPath;
        dirty = true;
        return true;
    }

    public Path currentFile() {
        return path;
    }

    public Path getDirectory() {
        return path == null ? null : path.getParent();
    }

    public Path getSourceDirectory() {
        return getDirectory();
    }

    /** The folder a stitch reads: a folder of tiles itself, else the folder the file lies in. */
    public Path getInputDirectory() {
        return isUhd() ? path : getDirectory();
    }

    public Path getOutputDirectory() {
        final Path dir = getDirectory();
        return dir == null ? null : dir.resolve("output");
    }

    public Path getSourcePath() {
        return path;
    }

    public Path getProjectFile() {
        return path;
    }

    public String getFileName() {
        return path == null || path.getFileName() == null ? name : path.getFileName().toString();
    }

    /** The folder of the file, relative to the base when one is given. */
    public String getFolderPath(final Path base) {
        final Path dir = getDirectory();
        if (dir == null) {
            return "";
        }
        return (base != null && dir.startsWith(base) ? base.relativize(dir) : dir).toString();
    }

    public String getFileBaseName() {
        if (fileBaseName == null) {
            init();
        }
        return fileBaseName != null ? fileBaseName : name;
    }

    public void setFileBaseName(final String fileBaseName) {
        this.fileBaseName = fileBaseName;
    }

    public String getBaseName() {
        return getFileBaseName();
    }

    public String getImageName() {
        return FILE_NAMES.fileName(getFileBaseName(), false);
    }

    /** Deletes the file the document was read from; true when it is gone. */
    public boolean deleteOriginal(final boolean keepPath) {
        if (path == null) {
            return false;
        }
        try {
            Files.deleteIfExists(path);
        } catch (final IOException e) {
            return false;
        }
        if (!keepPath) {
            path = null;
        }
        return true;
    }

    /**
     * Copies the file into the output folder for the folder processor, replacing one there: with keepStructure (and
     * not flatten) into the folders it lies in below its root ({@link #setRootPath}), else straight into the output
     * folder, at its full size. The sort order, reverse, option and sample count arguments do not change the copy.
     * The progress goes from 0 to 100.
     */
    public void process(final String outputDir, final String order, final boolean reverse, final boolean keepStructure,
            final boolean option, final boolean flatten, final String sortName,
            final java.util.function.IntConsumer progress, final double samples) throws IOException {
        progress.accept(0);
        final Path root = keepStructure && !flatten && rootPath != null ? Paths.get(rootPath) : null;
        final Path folder = root == null ? Paths.get(outputDir) : Paths.get(outputDir, getFolderPath(root));
        Files.copy(path, Files.createDirectories(folder).resolve(getFileName()),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        progress.accept(100);
    }

    public boolean isBroken() {
        return path != null && !Files.exists(path);
    }

    public boolean isInvalid() {
        return path == null || isBroken();
    }

    /** Whether the document is a folder of ultra-high resolution tiles. */
    public boolean isUhd() {
        return path != null && Files.isDirectory(path);
    }

    public boolean isPlayable() {
        final String ext = path == null ? "" : FilenameUtils.getExtension(path.toString()).toLowerCase();
        return ext.equals("mp4") || ext.equals("avi") || ext.equals("mov") || ext.equals("webm");
    }

    // the formats

    public boolean hasFlag(final DocumentFlag flag) {
        return flags.contains(flag);
    }

    public void setFlag(final DocumentFlag flag, final boolean on) {
        if (on) {
            flags.add(flag);
        } else {
            flags.remove(flag);
        }
    }

    public boolean supportsFormat(final ImageFormat format) {
        return formats.isEmpty() || formats.contains(format);
    }

    public boolean allowsFormat(final ImageFormat format) {
        return supportsFormat(format);
    }

    /** Whether a view may show the document in the mode: a panorama in every one, others in none but NONE. */
    public boolean allowsFormat(final Directory mode) {
        return mode == Directory.NONE || panoramic;
    }

    public int countOf(final DocumentFlag[] asked) {
        int n = 0;
        for (final DocumentFlag f : asked) {
            if (flags.contains(f)) {
                n++;
            }
        }
        return n;
    }

    // the media

    /** Adds a media file; returns how many media the document has, or -1 when the file is already there. */
    public int addMedia(final Path file, final boolean replace, final boolean notify) {
        for (final MediaItem m : media) {
            if (m.getPath().equals(file)) {
                return -1;
            }
        }
        media.add(new Media(file));
        modified |= notify;
        return media.size();
    }

    public void removeMedia(final int index, final boolean notify) {
        if (index >= 0 && index < media.size()) {
            media.remove(index);
            modified |= notify;
        }
    }

    public List<MediaItem> getMediaItems() {
        return media;
    }

    private record Media(Path path) implements MediaItem {
        @Override
        public String getName() {
            return path.getFileName() == null ? path.toString() : path.getFileName().toString();
        }

        @Override
        public Path getPath() {
            return path;
        }

        @Override
        public URL getUrl() {
            try {
                return path.toUri().toURL();
            } catch (final MalformedURLException e) {
                return null;
            }
        }
    }

    // names and record values

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getLabel() {
        return label == null || label.isEmpty() ? name : label;
    }

    /** The text a time line shows for the document: its label. */
    public String getText() {
        return getLabel();
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    public String getKey() {
        return key == null || key.isEmpty() ? name : key;
    }

    public void setKey(final String key) {
        this.key = key;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(final String notes) {
        this.notes = notes;
    }

    public String getOwner() {
        return ownerName;
    }

    public void setOwner(final String owner) {
        this.ownerName = owner;
    }

    public Object getContext() {
        return owner;
    }

    /** The type of the document's file. */
    public EntryValue getFileType() {
        return fileType;
    }

    public void setFileType(final EntryValue fileType) {
        this.fileType = fileType;
    }

    /** The settings of the document's tiled image. */
    public ImageSettings getImageSettings() {
        if (imageSettings == null) {
            imageSettings = new ImageSettings(this);
        }
        return imageSettings;
    }

    public void setCreatedBy(final String createdBy) {
        this.createdBy = createdBy;
    }

    public void setUpdatedBy(final String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public void setDisplayName(final String displayName) {
        this.displayName = displayName;
    }

    public String getRootPath() {
        return rootPath;
    }

    public void setRootPath(final String rootPath) {
        this.rootPath = rootPath;
    }

    public void setSubject(final String subject) {
        this.subject = subject;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(final Date date) {
        this.date = date;
    }

    public Date getTimestamp() {
        return timestamp != null ? timestamp : date;
    }

    public void setTimestamp(final Date timestamp) {
        this.timestamp = timestamp;
    }

    public long getRevision() {
        return revision;
    }

    /** Counts a new revision of the saved document. */
    public void rebuild() {
        revision++;
        dirty = true;
    }

    public int getSize() {
        return size;
    }

    public Object getValue() {
        return values.isEmpty() ? "" : values.values().iterator().next();
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(final int interval) {
        this.interval = interval;
    }

    public void setMaxValue(final int maxValue) {
        this.maxValue = maxValue;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(final int offset) {
        this.offset = offset;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(final int number) {
        this.number = number;
    }

    public int getPageIndex() {
        return number;
    }

    public void setOpener(final FileOpener opener) {
        this.opener = opener;
    }

    /** The converter of the project the document's file is, made from that file when first asked for; null without a file. */
    public Converter getConverter() {
        if (converter == null && path != null) {
            converter = new Converter();
            converter.setProjectFile(path);
        }
        return converter;
    }

    public void setConverter(final Converter converter) {
        this.converter = converter;
    }

    public Converter openProject() {
        return getConverter();
    }

    // the state
    // the state

    private DocumentOwner documentState;
    private RowState rowState = RowState.MODIFIED;

    /** Where the exchange of the document stands; null when it is not exchanged. */
    public DocumentOwner getDocumentState() {
        return documentState;
    }

    /** Sets where the exchange of the document stands; notify marks the document changed. */
    public void setState(final DocumentOwner state, final boolean notify) {
        documentState = state;
        if (notify) {
            changed = true;
        }
    }

    public RowState getRowState() {
        return rowState;
    }

    public void setRowState(final RowState rowState) {
        this.rowState = rowState;
    }

    /** A new document of the file, of the kind, made for the export context. */
    public static Document2 create(final Path path, final FormatInfo kind, final ExportContext context) {
        final Document2 d = new Document2(path);
        d.setNamedValue("kind", kind.name(), false);
        return d;
    }

    /** The project item of the document: its file and label (the id its file name, with named the display name). */
    public Amount getAmount(final boolean named) {
        final Amount a = new Amount(getFileBaseName());
        a.setValue(ClassUtilz.AMOUNT_PATH, path != null ? path.toString() : null);
        a.setValue(ClassUtilz.AMOUNT_LABEL, named ? displayName(this) : getName());
        return a;
    }

    public ScanState getState() {
        return state;
    }

    /** Sets where the document stands; the file it had before conversion is kept. */
    public void setState(final ScanState state) {
        if (this.state == ScanState.UNCONVERTED && state != ScanState.UNCONVERTED && unconverted == null) {
            unconverted = path;
        }
        this.state = state;
    }

    /** The file as it was before conversion (the present file while it is not converted). */
    public Path unconvertedPath() {
        return unconverted != null ? unconverted : path;
    }

    /** Whether the document stands in one of the states. */
    public boolean inStates(final ScanState... states) {
        for (final ScanState s : states) {
            if (s == state) {
                return true;
            }
        }
        return false;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(final boolean modified) {
        this.modified = modified;
    }

    public void setDirty(final boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }

    public boolean isSaved() {
        return saved && !dirty;
    }

    public void setTiled(final boolean tiled) {
        this.tiled = tiled;
    }

    public boolean isSealed() {
        return sealed;
    }

    public boolean isChanged() {
        return changed;
    }

    // the placement: the axes and the position of the document in the scene

    public geometry.Vector3 getAxisX() {
        return axisX;
    }

    public geometry.Vector3 getAxisY() {
        return axisY;
    }

    public geometry.Vector3 getAxisZ() {
        return axisZ;
    }

    public void setAxes(final geometry.Vector3 x, final geometry.Vector3 y, final geometry.Vector3 z) {
        axisX = x;
        axisY = y;
        axisZ = z;
    }

    /**
     * Gives the document back the properties of state and the pose it holds (see {@link #snapshot()}) unless
     * keepState, then moves its position and turns its axes by the transform; with notify it is marked changed, with
     * record modified (to be saved).
     */
    public void apply(final org.jogamp.vecmath.Matrix4d transform, final PropertyMap state, final boolean keepState,
            final boolean notify, final boolean record) {
        if (!keepState && state != null && state != properties) {
            properties.clear();
            properties.putAll(state);
            if (properties.remove(Node3.TRANSFORM_KEY) instanceof org.jogamp.vecmath.Matrix4d pose) {
                setPose(pose);
            }
        }
        if (transform != null) {
            transform.transform(position);
            transform.transform(axisX);
            transform.transform(axisY);
            transform.transform(axisZ);
        }
        if (notify) {
            changed = true;
        }
        if (record) {
            modified = true;
        }
    }

    /** The same as {@link #apply(org.jogamp.vecmath.Matrix4d, PropertyMap, boolean, boolean, boolean)}, state taken back first. */
    public void apply(final org.jogamp.vecmath.Matrix4d transform, final PropertyMap state, final boolean notify,
            final boolean record) {
        apply(transform, state, false, notify, record);
    }

    /** The box the document takes: its position, as it has no extent of its own. */
    public Builder getLayout() {
        return new Builder().include(position);
    }

    /** The pose of the document: its axes as the first three columns, its position as the translation. */
    public org.jogamp.vecmath.Matrix4d getPose() {
        final org.jogamp.vecmath.Matrix4d m = new org.jogamp.vecmath.Matrix4d();
        m.setColumn(0, axisX.x, axisX.y, axisX.z, 0);
        m.setColumn(1, axisY.x, axisY.y, axisY.z, 0);
        m.setColumn(2, axisZ.x, axisZ.y, axisZ.z, 0);
        m.setColumn(3, position.x, position.y, position.z, 1);
        return m;
    }

    public geometry.Point3d getPosition() {
        return position;
    }

    public geometry.Point3d getStartPosition() {
        return position;
    }

    public void setPosition(final geometry.Point3d position) {
        this.position = position;
    }

    /** Places the document by a pose: its axes are the matrix's first three columns, its position the translation. */
    public void setPose(final org.jogamp.vecmath.Matrix4d pose) {
        axisX = new geometry.Vector3(pose.m00, pose.m10, pose.m20);
        axisY = new geometry.Vector3(pose.m01, pose.m11, pose.m21);
        axisZ = new geometry.Vector3(pose.m02, pose.m12, pose.m22);
        position = new geometry.Point3d(pose.m03, pose.m13, pose.m23);
    }

    // the scan

    /** What was cached of the file while it is processed (dropped once it is committed). */
    protected Object cache;
    private ScanQuality quality;
    private DrawableNode result;
    private Path location;

    /** Sets the north angle (radians); with notify the document is marked changed. */
    public void setNorthAngle(final double radians, final boolean notify) {
        angle = radians;
        changed |= notify;
    }

    public void setIndex(final int index) {
        this.number = index;
    }

    public ScanQuality getQuality() {
        return quality;
    }

    public void setQuality(final ScanQuality quality) {
        this.quality = quality;
    }

    /** Readies the document for a run: its values that follow from the file are set. */
    public void prepare() {
        init();
    }

    /** Files the document in the folder; the owner and options (when given) stay as they are. */
    public void updateLocation(final Object owner, final Path folder, final Object options) {
        this.location = folder;
        if (owner != null) {
            this.owner = owner;
        }
    }

    /** Keeps the node that a run made of the document. */
    public void applyResult(final DrawableNode node) {
        this.result = node;
        changed = true;
    }

    public DrawableNode getResult() {
        return result;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(final Color color) {
        this.color = color;
    }

    public boolean hasNorthAngle() {
        return angle != null;
    }

    public Double getAngle() {
        return angle;
    }

    public void setAngle(final Double angle) {
        this.angle = angle;
    }

    public boolean isPanoramic() {
        return panoramic;
    }

    public Document2 getLinkedLocator() {
        return linkedLocator;
    }

    public int getLocatorId() {
        return locatorId;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Document2 d) || getClass() != o.getClass()) {
            return false;
        }
        return Objects.equals(path, d.path) && Objects.equals(name, d.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(path, name);
    }

    @Override
    public String toString() {
        return getName();
    }

    // the scan as its tables show it

    private boolean tracked = true;

    /** The level of the building the scan was taken on: its value "level". */
    public LevelInfo getLevelInfo() {
        return new LevelInfo(getNamed("level"));
    }

    /** Where the scan was taken, in scene coordinates. */
    public geometry.Point3d getLocation() {
        return position;
    }

    /** Whether the changes of the document are tracked (kept to be saved). */
    public boolean isTracked() {
        return tracked;
    }

    public void setTracked(final boolean tracked) {
        this.tracked = tracked;
    }

    /** Whether the position was picked by hand; a document has none picked. */
    public boolean isHandPicked() {
        return false;
    }

    /** Places the document at the position picked (x, y and the depth); false for none. */
    public boolean setPosition(final error.PixelPosition pos) {
        if (pos == null) {
            return false;
        }
        position = new geometry.Point3d(pos.x, pos.y, pos.z);
        changed = true;
        return true;
    }

    public boolean setPositionHandPicked(final error.PixelPosition pos, final boolean handPicked) {
        return setPosition(pos);
    }

    /** Marks the changes of the document as saved, telling the listener; false while they are not tracked. */
    public boolean commit(final ProgressListener2 listener) {
        if (!tracked) {
            return false;
        }
        setDirty(false);
        setModified(false);
        if (listener != null) {
            listener.logMessage(getName());
        }
        return true;
    }
}
