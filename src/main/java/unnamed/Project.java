package unnamed;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import org.apache.commons.io.FilenameUtils;
import org.jogamp.vecmath.Vector3d;

import error.ErrorInfo;
import error.Point3d;
import geometry.Matrix;

/**
 * A project of the program: its folder and file, title and notes, the reference system it places its model in,
 * its groups, routes, presets, annotations and objects, the entries of its timeline, and how it is published.
 */
public class Project extends CoordinateConverter {

    /** While set, a project node that has one child only is replaced by that child on import. */
    public static boolean pullUpOnlyChild;
    /** While set, the common start of the imported node names is merged into one parent. */
    public static boolean mergeCommonPrefix;

    private static final List<Project> open = new CopyOnWriteArrayList<>();
    private static Project current;
    private static int[] selectedIndexes = new int[0];

    /** The registry the project's items are added to. */
    public AppRegistry registry;
    public ImportOptions importOptions;
    public DisplayMode mode;
    /** The view the project is shown in; null while it is not shown. */
    private CaptureSource viewer;

    public CaptureSource getViewer() {
        return viewer;
    }

    private final AppContext2 context;
    private final ProgressLogger reporter;
    private final boolean strict;
    private final List<GroupLayer> groups = new ArrayList<>();
    private final List<GroupLayer> routes = new ArrayList<>();
    private final List<Preset> presets = new ArrayList<>();
    private final Map<Preset, Preset> presetParents = new IdentityHashMap<>();
    private final Map<Preset, Preset> originals = new IdentityHashMap<>();
    private final List<Annotation> annotations = new ArrayList<>();
    private final List<Config3> entries = new ArrayList<>();
    private final ItemEditor editorManager = new ItemEditor();
    private final Map<String, PropertyMap> properties = new LinkedHashMap<>();
    private final List<Path> modelPaths = new ArrayList<>();
    private Path file;
    private Path publishPath;
    private String title = "";
    private String description = "";
    private String owner = "";
    private Date date = new Date();
    private Matrix transform;
    private ColorPalette colorPalette;
    private Object nodeFilter;
    private BiConsumer<Long, Long> progressListener;
    private EntryIndexer indexer;
    private Preset currentPreset;
    private Annotation annotation;
    private Object selected;
    private Object targetKind;
    private Object state;
    private Point3d viewPosition = new Point3d();
    private Point3d viewDirection = new Point3d(0, 0, -1);
    private double viewScale = 1.0;
    private int nodeCount;
    private int elementCount;
    private int editDepth;
    private boolean changed;

    public Project() {
        this(null, null, false, true, true, null);
    }

    /** A project read through the registry; strict refuses items that do not parse. */
    public Project(final AppRegistry registry, final AppContext2 context, final boolean strict, final boolean register,
            final boolean makeCurrent, final ProgressLogger reporter) {
        this.registry = registry;
        this.context = context;
        this.strict = strict;
        this.reporter = reporter;
        if (register) {
            open.add(this);
        }
        if (makeCurrent || current == null) {
            current = this;
        }
    }

    public static Project[] all() {
        return open.toArray(new Project[0]);
    }

    public static Project current() {
        return current;
    }

    public static Project getInstance() {
        return current;
    }

    /** The views the renders of the project render into. */
    public List<Object> getViews() {
        return ObjectHolder.getInstance().getViews();
    }

    /** The steps that render the project's clouds. */
    public List<Projector> getProjectors() {
        return ObjectHolder.getInstance().getProjectors();
    }

    public static List<Object> getItems() {
        final List<Object> items = new ArrayList<>();
        if (current != null) {
            items.addAll(current.getObjects());
        }
        return items;
    }

    public static int[] getSelectedIndexes() {
        return selectedIndexes;
    }

    public static boolean isDebug() {
        return Boolean.getBoolean("debug");
    }

    public static boolean isVerbose() {
        return isDebug() || Boolean.getBoolean("verbose");
    }

    public static boolean isHeadless() {
        return java.awt.GraphicsEnvironment.isHeadless();
    }

    public static boolean isMessageDisabled() {
        return isHeadless();
    }

    /**
     * The settings of the type read from the folder, or null when the folder holds none; project settings also of a
     * folder that holds only its project file, as {@link AppSettings3#load} reads them.
     */
    public static <T> T read(final Path dir, final Class<T> type, final String format) {
        final Path f = dir == null ? null : dir.resolve(format);
        if (f == null || !Files.isRegularFile(f)) {
            return f != null && type.isAssignableFrom(ProjectSettings.class) ? type.cast(AppSettings3.load(dir, false)) : null;
        }
        try {
            final Constructor<T> c = type.getDeclaredConstructor(Path.class);
            c.setAccessible(true);
            return c.newInstance(f);
        } catch (final ReflectiveOperationException e) {
            return null;
        }
    }

    /** Opens the project folder as the current project, after the settings of the type were read in it. */
    public static void importFile(final Path path, final Class<?> settingsType, final String format) {
        final Project p = new Project();
        p.file = path;
        p.title = path == null || path.getFileName() == null ? "" : path.getFileName().toString();
        if (path != null) {
            read(path, settingsType, format);
        }
        current = p;
    }

    // the file

    public void load(final String filename) throws IOException {
        final Path p = Path.of(filename);
        if (!Files.exists(p)) {
            throw new IOException("no such file: " + filename);
        }
        file = p;
        if (title.isEmpty()) {
            title = FilenameUtils.getBaseName(filename);
        }
        date = new Date(p.toFile().lastModified());
    }

    private ProjectNode root;

    /** The root of the project's model tree (named as the project; made on first use). */
    public ProjectNode getRoot() {
        if (root == null) {
            root = new ProjectNode();
            root.setName(getTitle());
        }
        return root;
    }

    /** Marks the tree below node loaded, on the service; true when it is. */
    public java.util.concurrent.Future<Boolean> loadAsync(final ProjectNode node,
            final java.util.concurrent.ExecutorService service) {
        return service.submit(() -> {
            final java.util.Deque<ProjectNode> open = new java.util.ArrayDeque<>(List.of(node));
            while (!open.isEmpty()) {
                final ProjectNode n = open.pop();
                n.setLoaded(true);
                open.addAll(n.getChildren());
            }
            return true;
        });
    }

    /** Reads the project from its source (a file or a folder). */
    public void importFrom(final Object source) throws IOException {
        load(String.valueOf(source));
    }

    public Path getProjectFile() {
        return file;
    }

    public String getFileName() {
        return file == null || file.getFileName() == null ? title : file.getFileName().toString();
    }

    public Path getRootDir() {
        return file == null ? null : Files.isDirectory(file) ? file : file.getParent();
    }

    public Path getRootPath() {
        return getRootDir();
    }

    public Path getDirectory() {
        return getRootDir();
    }

    public Path getFolder() {
        return getRootDir();
    }

    /** The file of an item: as it is when absolute or not yet converted, else in the project folder. */
    public Path resolve(final Path path, final LoadState state) {
        if (path == null || path.isAbsolute() || getRootDir() == null) {
            return path;
        }
        return getRootDir().resolve(path);
    }

    public void setPublishPath(final Path publishPath) {
        this.publishPath = publishPath;
    }

    public List<Path> getModelPaths() {
        return modelPaths;
    }

    // names and dates

    public String getName() {
        return title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(final String owner) {
        this.owner = owner;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(final Date date) {
        this.date = date;
    }

    public String format(final SimpleDateFormat format) {
        return format.format(date);
    }

    // the edit of the publish settings

    public void beginEdit() {
        editDepth++;
    }

    public void endEdit() {
        if (editDepth > 0 && --editDepth == 0) {
            changed = true;
        }
    }

    public boolean needsRebuild() {
        return changed;
    }

    public void onCompiled() {
        changed = false;
    }

    public Object getState() {
        return state;
    }

    public void setState(final Object state) {
        this.state = state;
    }

    public Object getTargetKind() {
        return targetKind;
    }

    public void setTargetKind(final Object targetKind) {
        this.targetKind = targetKind;
    }

    // the model

    public AppContext2 getContext() {
        return context;
    }

    public AppRegistry registry() {
        return registry;
    }

    public boolean isStrict() {
        return strict;
    }

    public ProgressLogger getReporter() {
        return reporter;
    }

    public void setTransform(final Matrix transform) {
        this.transform = transform;
    }

    public Matrix getTransform() {
        return transform;
    }

    /** The point given in display coordinates, in those of the project's reference system. */
    public Point3d toPoint(final double x, final double y, final double z, final boolean position) {
        return toWorld(x, y, z, position);
    }

    public Vector3d fromCoords(final float x, final float y, final float z, final boolean position) {
        return new Vector3d(toLocal(x, y, z, position));
    }

    public void setColorPalette(final ColorPalette colorPalette) {
        this.colorPalette = colorPalette;
    }

    public void setNodeFilter(final Object nodeFilter) {
        this.nodeFilter = nodeFilter;
    }

    public void setProgressListener(final BiConsumer<Long, Long> listener) {
        this.progressListener = listener;
    }

    /** Reports the progress of a load to the listener. */
    public void progress(final long done, final long total) {
        if (progressListener != null) {
            progressListener.accept(done, total);
        }
    }

    public EntryIndexer getIndexer() {
        return indexer;
    }

    public int getNodeCount() {
        return nodeCount;
    }

    public int getElementCount() {
        return elementCount;
    }

    public void setCounts(final int nodes, final int elements) {
        this.nodeCount = nodes;
        this.elementCount = elements;
    }

    /** The error of the project's placement; with inverse that of the way back. */
    public ErrorInfo getErrorInfo(final boolean inverse) {
        final ErrorInfo e = new ErrorInfo();
        if (transform != null) {
            e.set(transform);
            if (inverse) {
                e.invert();
            }
        }
        return e;
    }

    public void select(final Object item) {
        this.selected = item;
    }

    public Object getSelected() {
        return selected;
    }

    /** Marks the project changed; its record is written back into the project folder when it changed since it was read or written. */
    public void refresh() {
        changed = true;
        final Path f = getRootDir() == null ? null : getRootDir().resolve(RECORD_FILE);
        final String checksum = getRecord().getChecksum();
        if (f == null || checksum.equals(recordChecksum)) {
            return;
        }
        try {
            getRecord().write(f);
            recordChecksum = getRecord().getChecksum();
        } catch (final IOException e) {
            Log.logger.error("cannot write " + f + ": " + e);
        }
    }

    /** The file in the project folder that the record of the project's tree is kept in. */
    public static final String RECORD_FILE = "record.tree";
    /** The checksum of the record as it was read or last written. */
    private String recordChecksum;

    /** The root of the record stored in the project folder; a new empty one when none is stored there. */
    @Override
    protected DrawableNode readRecord() {
        final Path f = getRootDir() == null ? null : getRootDir().resolve(RECORD_FILE);
        DrawableNode root = f != null && Files.isRegularFile(f) ? UpdatableRecord.read(f) : null;
        if (root == null) {
            root = super.readRecord();
        }
        recordChecksum = new UpdatableRecord(0, root).getChecksum();
        return root;
    }

    /** Checks the project after it is read; its objects are the elements of its folders (see {@link #getObjects()}). */
    public void validate() {
    }

    // the view

    public Point3d getViewPosition() {
        return viewPosition;
    }

    public Point3d getViewDirection() {
        return viewDirection;
    }

    public double getViewScale() {
        return viewScale;
    }

    public void setView(final Point3d position, final Point3d direction, final double scale) {
        this.viewPosition = position;
        this.viewDirection = direction;
        this.viewScale = scale;
    }

    // groups and routes

    public void addLayer(final GroupLayer layer) {
        groups.add(layer);
    }

    public List<GroupLayer> getGroups() {
        return groups;
    }

    /** The group with the name or uid, or null. */
    public GroupLayer findGroup(final String nameOrUid) {
        for (final GroupLayer g : groups) {
            if (g.getName().equals(nameOrUid) || g.getUid().equals(nameOrUid)) {
                return g;
            }
        }
        return null;
    }

    public void addRoute(final GroupLayer route) {
        routes.add(route);
    }

    public List<GroupLayer> getRoutes() {
        return routes;
    }

    /** A new route, not yet filed in the project. */
    public GroupLayer getDefaultRoute() {
        return new GroupLayer("route");
    }

    public void saveRoute(final GroupLayer route) {
        if (!routes.contains(route)) {
            routes.add(route);
        }
        route.save();
    }

    // presets

    public void addPreset(final Preset preset) {
        presets.add(preset);
        currentPreset = preset;
    }

    /** Adds a preset as a copy made from the original, below the parent. */
    public void addPreset(final Preset preset, final Preset parent, final Preset original) {
        addPreset(preset);
        if (parent != null) {
            presetParents.put(preset, parent);
        }
        if (original != null) {
            originals.put(preset, original);
        }
    }

    public List<Preset> getPresets() {
        return presets;
    }

    public Preset getCurrentPreset() {
        return currentPreset;
    }

    /** The presets below the parent; with deep those further down too; with copies also the copies of it. */
    public List<Preset> findChildren(final Preset parent, final boolean deep, final boolean copies) {
        final List<Preset> found = new ArrayList<>();
        for (final Preset p : presets) {
            final Preset up = presetParents.get(p);
            if (up == parent || deep && up != null && isBelow(up, parent) || copies && originals.get(p) == parent) {
                found.add(p);
            }
        }
        return found;
    }

    private boolean isBelow(final Preset p, final Preset ancestor) {
        for (Preset up = presetParents.get(p); up != null; up = presetParents.get(up)) {
            if (up == ancestor) {
                return true;
            }
        }
        return false;
    }

    public Preset findOriginal(final Preset copy) {
        return originals.get(copy);
    }

    public void updatePreset(final Preset preset) {
        preset.refresh();
        changed = true;
    }

    /** Removes the preset; with children also the presets below it. */
    public void remove(final Preset preset, final boolean children) {
        if (children) {
            for (final Preset c : findChildren(preset, true, false)) {
                presets.remove(c);
                presetParents.remove(c);
                if (currentPreset == c) {
                    currentPreset = null;
                }
            }
        }
        presets.remove(preset);
        presetParents.remove(preset);
        originals.remove(preset);
        if (currentPreset == preset) {
            currentPreset = null;
        }
    }

    public void delete(final Preset preset) {
        remove(preset, true);
    }

    // annotations and timeline entries

    public Annotation getAnnotation() {
        return annotation;
    }

    public void setAnnotation(final Annotation annotation) {
        this.annotation = annotation;
        if (annotation != null && !annotations.contains(annotation)) {
            annotations.add(annotation);
        }
    }

    public List<Annotation> getAnnotations() {
        return annotations;
    }

    public Collection<Annotation> findAnnotations(final Predicate<Annotation> filter) {
        final List<Annotation> found = new ArrayList<>();
        for (final Annotation a : annotations) {
            if (filter.test(a)) {
                found.add(a);
            }
        }
        return found;
    }

    public void updateAnnotation(final Annotation a) {
        final int i = annotations.indexOf(a);
        if (i < 0) {
            annotations.add(a);
        } else {
            annotations.set(i, a);
        }
        changed = true;
    }

    /** The time range of the annotation shown. */
    public Object getRange() {
        return annotation == null ? null : annotation.getRange();
    }

    public void addEntry(final Config3 entry) {
        entries.add(entry);
    }

    public List<Config3> getEntries() {
        return entries;
    }

    // objects

    /**
     * The objects placed in the scene of the project open in the program: the elements filed in its folders. Each is
     * registered as it is first listed: its state is kept under its key for a later reset.
     */
    public List<SceneObject> getObjects() {
        final List<SceneObject> objects = new ArrayList<>(ProjectTree.currentElements());
        for (final SceneObject o : objects) {
            properties.putIfAbsent(o.getPropertyKey(), o.snapshot());
        }
        return objects;
    }

    /** Opens the objects of the project for editing. */
    public ItemEditor getEditorManager() {
        return editorManager;
    }

    public SceneObject findObject(final String name) {
        for (final SceneObject d : getObjects()) {
            if (d.getName().equals(name)) {
                return d;
            }
        }
        return null;
    }

    /** The properties kept under the key; an empty set is made for a new key. */
    public PropertyMap getProperties(final String key) {
        return properties.computeIfAbsent(key, k -> new PropertyMap());
    }

    public File getFile() {
        return file == null ? null : file.toFile();
    }

    // the pages, dialogs and windows of the project

    private final List<Object> windows = new CopyOnWriteArrayList<>();
    private final Map<Object, Object> itemMap = new LinkedHashMap<>();
    private Layer defaultLayer;
    private long lastId;
    private boolean smart;

    /** A new id for an item of the project. */
    public long nextId() {
        return ++lastId;
    }

    public void addAnnotation(final Annotation a) {
        if (!annotations.contains(a)) {
            annotations.add(a);
        }
        lastId = Math.max(lastId, a.getId());
    }

    /** The pages of the project: its annotations. */
    public List<Annotation> getPages() {
        return annotations;
    }

    public void registerDialog(final Object dialog) {
        windows.add(dialog);
    }

    public void registerWindow(final Object window) {
        windows.add(window);
    }

    public Map<Object, Object> getItemMap() {
        return itemMap;
    }

    private final RecordTree recordList = new RecordTree();

    /** The records of the project in the order of its tree. */
    public RecordTree getRecordList() {
        return recordList;
    }

    /** The header of an export of the items: the project's title. */
    public String getMapHeader() {
        return getTitle();
    }

    /**
     * Writes the project as a document: its name and version, its title, then its records and its items (each
     * preceded by their count). The selection, when given, keeps only the records and items it holds.
     */
    public void writeDocument(final DocumentWriter out, final String name, final String version,
            final java.util.Collection<?> selection, final boolean flush, final Object options, final Object progress)
            throws java.io.IOException {
        out.writeUTF(name);
        out.writeUTF(version);
        out.writeUTF(String.valueOf(getTitle()));
        final List<Record3> records = new ArrayList<>();
        for (final Object r : recordList.getRecords()) {
            if (r instanceof Record3 rec && (selection == null || selection.contains(rec))) {
                records.add(rec);
            }
        }
        out.writeInt(records.size());
        for (final Record3 r : records) {
            r.writeTo(out);
        }
        final List<CalendarItem> items = new ArrayList<>();
        for (final Object i : itemMap.values()) {
            if (i instanceof CalendarItem item && (selection == null || selection.contains(item))) {
                items.add(item);
            }
        }
        out.writeInt(items.size());
        for (final CalendarItem i : items) {
            i.writeTo(out);
        }
        if (flush) {
            out.flush();
        }
    }

    /** The layer new items go to. */
    public Layer ca() {
        return defaultLayer;
    }

    /** The point given in display coordinates, through the matrix, in the project's coordinates. */
    public Point3d b(final double x, final double y, final double z, final Matrix matrix) {
        final Point3d p = new Point3d(x, y, z);
        if (matrix != null) {
            matrix.transform(p);
        }
        return toWorld(p.x, p.y, p.z, true);
    }

    public double getViewX() {
        return viewPosition.x;
    }

    public double getViewY() {
        return viewPosition.y;
    }

    public double getScale() {
        return viewScale;
    }

    public boolean isSmart() {
        return smart;
    }

    private final DataDocument document = new DataDocument();
    private Album album;

    /** The rows of the project's saved document. */
    public DataDocument getDocument() {
        return document;
    }

    /** Reads the project's document from input; false when input holds none. */
    public boolean load(final StreamReader input, final Object owner) throws IOException {
        return document.read(input);
    }

    /** Reads the project's document from input; its photos go to album from now on. */
    public boolean load(final StreamReader input, final Object owner, final Album album) throws IOException {
        if (album != null) {
            this.album = album;
        }
        return load(input, owner);
    }

    /** The album the project's photos go to, or null. */
    public Album getAlbum() {
        return album;
    }

    /** Sets what the views do with the document just read. */
    public void applyFilters(final DocumentFlags... flags) {
        document.setFlags(flags);
    }

    /** The tree of the project's layers, rooted at its import options (made empty when it has none yet). */
    public TreeRoot a() {
        if (importOptions == null) {
            importOptions = ImportOptions.create(null, null, null, null, null, null, null, false, false);
        }
        return new TreeRoot(importOptions);
    }
}
