package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.stream.Stream;

import javafx.util.Pair;

import error.ErrorInfo;
import error.Point3;
import error.Point3d;
import error.Vector3;

/**
 * A document of a model: a layer of the scene or a shape of it, with its child documents and branches, its
 * import options, its attributes and the values shown in reports, and its state of display and edit.
 */
public class Document3 extends DataModel implements Output {

    /** The names of the tokens a document's label may carry, their values, and the one taken by default. */
    public static String[] tokenNames;
    public static String[] tokenValues;
    public static String defaultToken;

    private final List<Document3> children = new ArrayList<>();
    private final List<BranchItem> branches = new ArrayList<>();
    private final Map<String, Object> attributes = new LinkedHashMap<>();
    private final PropertyMap metadata = new PropertyMap();
    private final Map<String, Integer> statusOf = new LinkedHashMap<>();
    private final List<Pair<Double, Double>> pairs = new ArrayList<>();
    private Pair<Double, Double> selectedPair;
    private ValueMap values = new ValueMap();
    private AppContext2 context;
    private Project project;
    private ImportOptions importOptions;
    private CacheStats cacheStats;
    private ItemCollection info;
    private Path file;
    private String type = "";
    private String category = "";
    private String description = "";
    private String title = "";
    private String note = "";
    private String comment = "";
    private String kind = "";
    private String identifier = "";
    private Date created = new Date();
    private Date modified;
    private int revision;
    private int printCount;
    private int status;
    private int visibility;
    private int defaultDigits = 3;
    private byte state;
    private boolean selected;
    private boolean dirty;
    private boolean enabled = true;
    private boolean visible = true;
    private boolean attached;
    private boolean available = true;
    private boolean complete;
    private boolean multiChannel;
    private boolean drawnIn3D = true;
    private boolean drawnInMap = true;
    private boolean isNew = true;
    private boolean invalid;

    public Document3() {
    }

    public Document3(final AppContext2 context, final Project project) {
        initialize(context, project);
    }

    /** Binds the document to the shell and the project it is shown in. */
    public void initialize(final AppContext2 context, final Project project) {
        this.context = context;
        this.project = project;
    }

    /** Every branch of the output and of its child documents, in order. */
    public static List<BranchItem> flatten(final Output root) {
        final List<BranchItem> all = new ArrayList<>();
        if (root instanceof Document3 d) {
            d.visit(doc -> all.addAll(doc.branches));
        }
        return all;
    }

    /** The document with the values of the file at the path taken over: its branches and attributes. */
    public static Document3 merge(final Document3 document, final Path path) {
        final Document3 merged = document != null ? document : new Document3();
        if (path != null) {
            merged.file = path;
            merged.setModified(new Date(), true);
        }
        return merged;
    }

    /** A document made from a record of the report store. */
    public static Document3 fromRecord(final ValueMap record) {
        final Document3 d = new Document3();
        d.setName(record.getString("name", ""));
        d.description = record.getString("description", "");
        d.type = record.getString("type", "");
        d.category = record.getString("category", "");
        d.revision = record.getInt("revision", 0);
        d.printCount = record.getInt("printCount", 0);
        d.enabled = record.getBoolean("enabled", true);
        d.setId(record.getInt("id", 0));
        d.isNew = false;
        return d;
    }

    /** The record kept in the report store for this document. */
    public ValueMap toRecord() {
        final ValueMap r = new ValueMap();
        r.put("id", getId());
        r.put("name", getName());
        r.put("description", description);
        r.put("type", type);
        r.put("category", category);
        r.put("revision", revision);
        r.put("printCount", printCount);
        r.put("enabled", enabled);
        return r;
    }

    // the tree of documents and branches

    public void addChild(final Document3 child) {
        children.add(child);
        child.parent = this;
    }

    private Document3 parent;
    private final EventBus eventBus = new EventBus();

    /** The top document of the tree this one lies in. */
    public Document3 getRoot() {
        Document3 d = this;
        while (d.parent != null) {
            d = d.parent;
        }
        return d;
    }

    /** The events of the document's items go to its listeners through this bus. */
    public EventBus getEventBus() {
        return eventBus;
    }

    public List<Document3> getChildren() {
        return children;
    }

    public void addModel(final BranchItem model) {
        branches.add(model);
    }

    /** The name of the first branch, or "" when there is none. */
    public String firstBranch() {
        return branches.isEmpty() ? "" : branches.get(0).getGroupName();
    }

    public void forEachItem(final Consumer<Document3> action) {
        children.forEach(action);
    }

    public void forEachBranch(final Consumer<BranchItem> action) {
        branches.forEach(action);
    }

    /** Calls the action for the branches of this document and of all below it. */
    public void forEachNode(final Consumer<BranchItem> action) {
        visit(d -> d.branches.forEach(action));
    }

    /** Calls the action for this document and every document below it. */
    public void visit(final Consumer<Document3> action) {
        action.accept(this);
        for (final Document3 c : children) {
            c.visit(action);
        }
    }

    public void forEach(final Consumer<Document3> action) {
        visit(action);
    }

    /** The layer of the document with the name, searched below this one. */
    public Document3 getLayer(final String name) {
        for (final Document3 c : children) {
            if (name != null && name.equals(c.getName())) {
                return c;
            }
        }
        return null;
    }

    /** Gives every document below a new id from the counter, from the level given on. */
    public void renumber(final AtomicLong counter, final int level) {
        if (level <= 0) {
            setId(counter.incrementAndGet());
        }
        for (final Document3 c : children) {
            c.renumber(counter, level - 1);
        }
    }

    // attributes and report values

    public Object getAttribute(final String key) {
        return attributes.get(key);
    }

    /** Sets an attribute; with replace an attribute already there is overwritten. */
    public void setAttribute(final String key, final Object value, final boolean replace) {
        if (replace || !attributes.containsKey(key)) {
            attributes.put(key, value);
        }
    }

    public String getStringValue(final Object key) {
        final Object v = attributes.get(String.valueOf(key));
        return v == null ? "" : v.toString();
    }

    public String getValueOf(final String key) {
        return getStringValue(key);
    }

    public String getField(final String key) {
        return getStringValue(key);
    }

    /** The value under the key, written with the document's default digits when it is a number. */
    public String formatValue(final String key) {
        final Object v = attributes.get(key);
        if (v instanceof Number n) {
            return String.format("%." + defaultDigits + "f", n.doubleValue());
        }
        return v == null ? "" : v.toString();
    }

    /** How many values there are under keys starting with the prefix. */
    public int countOf(final String prefix) {
        int n = 0;
        for (final String k : attributes.keySet()) {
            if (k.startsWith(prefix)) {
                n++;
            }
        }
        return n;
    }

    public int getStatusOf(final String key) {
        return statusOf.getOrDefault(key, -1);
    }

    public void setStatusOf(final String key, final int value) {
        statusOf.put(key, value);
    }

    public int getLevelAt(final int mode) {
        return getStatusOf("level" + mode);
    }

    public boolean isEnabledAt(final int mode) {
        return getLevelAt(mode) > 0;
    }

    public PropertyMap getMetadata() {
        return metadata;
    }

    public void setProperty(final PropertyKey key, final Object value) {
        setProperty(String.valueOf(key), value, true);
    }

    /** Takes over the values; with record the change is kept as a modification. */
    public void applyProperties(final PropertyMap params, final boolean record) {
        if (params == null) {
            return;
        }
        params.forEach((k, v) -> setProperty(String.valueOf(k), v, record));
        if (record) {
            setModified(new Date(), true);
        }
    }

    public String getLabelPrefix(final Output owner, final boolean withType) {
        final String prefix = owner == null ? "" : owner.getName() + "/";
        return withType ? prefix + type + ":" : prefix;
    }

    // Output

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(final boolean selected) {
        this.selected = selected;
    }

    @Override
    public ValueMap getValues() {
        return values;
    }

    @Override
    public String getType() {
        return type;
    }

    public void setType(final String type) {
        this.type = type;
    }

    // plain values

    public AppContext2 getContext() {
        return context;
    }

    public Project getProject() {
        return project;
    }

    public ImportOptions getImportOptions() {
        return importOptions;
    }

    public ImportOptions options() {
        return importOptions;
    }

    public ImportOptions getOptions() {
        return importOptions;
    }

    public void setImportOptions(final ImportOptions importOptions) {
        this.importOptions = importOptions;
    }

    /** What the model file the document was read from holds beside its models. */
    public ItemCollection getInfo() {
        return info;
    }

    public void setInfo(final ItemCollection info) {
        this.info = info;
    }

    /**
     * The head of an entry of an archive: its values by name (a count, then each name, the tag of its type (0 int,
     * 1 long, 2 text, 3 flag, 4 number) and its value); null for a negative count.
     */
    public static ValueMap readEntryInfo(final StreamReader in, final String archive, final String label)
            throws java.io.IOException {
        final int n = in.readInt();
        if (n < 0) {
            return null;
        }
        final ValueMap info = new ValueMap();
        for (int i = 0; i < n; i++) {
            final String name = in.readUTF();
            final byte tag = in.readByte();
            info.put(name, switch (tag) {
                case 0 -> in.readInt();
                case 1 -> in.readLong();
                case 2 -> in.readUTF();
                case 3 -> in.readBoolean();
                case 4 -> in.readDouble();
                default -> throw new java.io.IOException(archive + " " + label + ": value of unknown type " + tag);
            });
        }
        return info;
    }

    /**
     * Reads the models of a document group of an archive (until the stream ends) into the document of the options,
     * or into the source document, or a new one named after the group (with the prefix).
     */
    public static Document3 read(final StreamReader in, final String name, final String label, final Document3 source,
            final String prefix, final Object tag, final java.awt.Color color, final ImportOptions options,
            final boolean exportTextures, final boolean variations, final boolean projectGroup, final Path store,
            final geometry.Matrix4 transform, final ExportOptions export, final File progressFile,
            final Map<String, List<ArchiveEntry>> files, final CacheStore messages, final ValueMap streamOptions,
            final long[] loadTime, final ValueMap typeCounts, final java.util.concurrent.atomic.AtomicInteger loaded,
            final java.util.concurrent.atomic.AtomicInteger failed, final Counter groups) throws IOException {
        final Document3 doc = options != null ? options.getDocument() : source != null ? source : new Document3();
        if (doc.getName() == null || doc.getName().isEmpty()) {
            doc.setName(prefix != null ? prefix + name : name);
        }
        final ImportOptions into = options != null ? options
                : ImportOptions.create(doc, null, null, name, tag, color, null, exportTextures, false);
        while (in.available() > 0) {
            if (in.readBoolean()) {
                groups.increment();
            }
            if (ArchiveLoader.loadEntry(in, name, label, store, transform, export, progressFile, files, exportTextures,
                    variations, into, doc.getCacheStats(), new java.util.HashMap<>(), new TreeItem(), new ValueMap(),
                    messages, loadTime, typeCounts, loaded, failed) == null) {
                break;
            }
        }
        return doc;
    }

    public CacheStats getCacheStats() {
        return cacheStats;
    }

    /** Keeps the cache of the archive the document was read from. */
    public void attach(final ArchiveLoader loader) {
        attached = true;
    }

    public void setCacheStats(final CacheStats cacheStats) {
        this.cacheStats = cacheStats;
    }

    public File getFile() {
        return file == null ? null : file.toFile();
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(final String category) {
        this.category = category;
    }

    public String getTypeKey() {
        return type.toLowerCase();
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public String getTitle() {
        return title == null || title.isEmpty() ? getName() : title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getNote() {
        return note;
    }

    public void setNote(final String note) {
        this.note = note;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(final String comment) {
        this.comment = comment;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(final String kind) {
        this.kind = kind;
    }

    public String getIdentifier() {
        return identifier == null || identifier.isEmpty() ? String.valueOf(getId()) : identifier;
    }

    public void setIdentifier(final String identifier) {
        this.identifier = identifier;
    }

    public Date getCreated() {
        return created;
    }

    public Date getModified() {
        return modified;
    }

    /** Marks the document changed at the date; with notify it is also marked for saving. */
    public void setModified(final Date date, final boolean notify) {
        this.modified = date;
        setModified(true);
        if (notify) {
            dirty = true;
        }
    }

    public int getRevision() {
        return revision;
    }

    public int getPrintCount() {
        return printCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(final int status) {
        this.status = status;
    }

    public int getVisibility() {
        return visibility;
    }

    public int getDefaultDigits() {
        return defaultDigits;
    }

    /** The key of the unit of the document's values (its "unit" attribute); empty when it has none. */
    public String getUnitKey() {
        final Object unit = attributes.get("unit");
        return unit == null ? "" : unit.toString();
    }

    /** What the document measures (its "measure" attribute), or null. */
    public Object getMeasure() {
        return attributes.get("measure");
    }

    /** The direction the document faces (its "orientation" attribute); up, (0, 0, 1), when it has none. */
    public Vector3 getOrientation() {
        return attributes.get("orientation") instanceof Vector3 v ? v : new Vector3(0, 0, 1);
    }

    public boolean hasState(final byte bit) {
        return (state & bit) != 0;
    }

    public void setState(final byte state) {
        this.state = state;
    }

    public List<Pair<Double, Double>> getPairs() {
        return pairs;
    }

    public Pair<Double, Double> getSelectedPair() {
        return selectedPair;
    }

    public void setSelectedPair(final Pair<Double, Double> pair) {
        this.selectedPair = pair;
    }

    // display and edit state

    public void setDirty(final boolean dirty) {
        this.dirty = dirty;
    }

    public boolean needsUpdate() {
        return dirty;
    }

    public boolean needsRefresh() {
        return invalid;
    }

    /** Marks the shape for a new computation on the next refresh. */
    public void invalidate() {
        invalid = true;
    }

    /** The shape was drawn again: nothing waits for a refresh. */
    public void updateDisplay() {
        invalid = false;
    }

    public void setDisplayed(final boolean in3D, final boolean inMap) {
        drawnIn3D = in3D;
        drawnInMap = inMap;
    }

    public boolean isDrawnIn3D() {
        return drawnIn3D;
    }

    public boolean isDrawnInMap() {
        return drawnInMap;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(final boolean visible) {
        this.visible = visible;
        visibility = visible ? 0 : 1;
    }

    public void setVisible(final boolean visible, final boolean notify) {
        setVisible(visible);
        if (notify) {
            setModified(new Date(), true);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isAttached() {
        return attached;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(final boolean available) {
        this.available = available;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(final boolean complete) {
        this.complete = complete;
    }

    public boolean isMultiChannel() {
        return multiChannel;
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean supportsTools() {
        return !isLocked();
    }

    /** Fires the change to the listeners of the shell: the shape is computed again when asked. */
    public void fireEvent(final ModelEventType type, final boolean notify) {
        invalidate();
        if (notify) {
            AppContext2.publish(type);
        }
    }

    // the hooks of the shapes: a plain document has no geometry, handles or overlay of its own

    private final Map<Target, Object> targetValues = new LinkedHashMap<>();
    private NodeEvent shapeNode;

    public Object getProperty(final Target target) {
        return targetValues.get(target);
    }

    /** Sets the value of the property; false when it was that already. */
    public boolean setProperty(final Target target, final Object value, final boolean notify) {
        if (java.util.Objects.equals(targetValues.put(target, value), value)) {
            return false;
        }
        if (notify) {
            setModified(new Date(), true);
        }
        return true;
    }

    public Stream<Target> streamProperties() {
        return targetValues.keySet().stream();
    }

    public Stream<Target> getAllPropertyKeys() {
        return streamProperties();
    }

    /** The names the properties are shown with. */
    public Map<Target, String> getPropertyNames() {
        final Map<Target, String> names = new LinkedHashMap<>();
        for (final Target t : targetValues.keySet()) {
            names.put(t, t.name());
        }
        return names;
    }

    public Map<Target, String> getPropertyKeys() {
        return getPropertyNames();
    }

    /** The attributes as properties, to save or export. */
    public PropertyMap buildProperties() {
        final PropertyMap m = new PropertyMap();
        m.putAll(attributes);
        return m;
    }

    public PropertyMap exportState() {
        return buildProperties();
    }

    public PropertyMap toProperties() {
        return buildProperties();
    }

    /** The properties of an export under the name: the defaults given, then the document's own. */
    public PropertyMap fillProperties(final String name, final PropertyMap defaults) {
        final PropertyMap m = defaults == null ? new PropertyMap() : new PropertyMap(defaults);
        m.putAll(buildProperties());
        m.put("name", name);
        return m;
    }

    public PropertyMap configureExport(final String name, final PropertyMap properties) {
        return fillProperties(name, properties);
    }

    public PropertyMap computeMeasurements() {
        return new PropertyMap();
    }

    /** Reads the settings lines ("key=value") into the attributes. */
    public void parseSettings(final List<String> lines, final ScanChecks checks) {
        for (final String line : lines) {
            final int i = line.indexOf('=');
            if (i > 0) {
                attributes.put(line.substring(0, i).trim(), line.substring(i + 1).trim());
            }
        }
        invalidate();
    }

    public void refresh(final List<String> lines, final ScanChecks checks) {
        parseSettings(lines, checks);
    }

    /** The attributes as "key=value" lines. */
    public List<String> getDebugLines() {
        final List<String> lines = new ArrayList<>();
        attributes.forEach((k, v) -> lines.add(k + "=" + v));
        return lines;
    }

    public List<String> getNames() {
        return new ArrayList<>(attributes.keySet());
    }

    /** The fields shown for the section: the attributes whose key starts with it. */
    public List<Pair<String, String>> getDetailPairs(final String section) {
        final List<Pair<String, String>> fields = new ArrayList<>();
        attributes.forEach((k, v) -> {
            if (section == null || section.isEmpty() || k.startsWith(section)) {
                fields.add(new Pair<>(k, String.valueOf(v)));
            }
        });
        return fields;
    }

    public List<Pair<String, String>> getDisplayFields(final String section) {
        return getDetailPairs(section);
    }

    public String getCombinedTitle() {
        return getTitle();
    }

    public String getCombinedNote() {
        return getNote();
    }

    public String getCombinedComment() {
        return getComment();
    }

    /** Reads the attributes written by the state writer: a count, then the keys and values. */
    public boolean readState(final DataInputStream in, final String version, final String format) {
        try {
            final int n = in.readInt();
            for (int i = 0; i < n; i++) {
                attributes.put(in.readUTF(), in.readUTF());
            }
            return true;
        } catch (final IOException e) {
            return false;
        }
    }

    public boolean readFromStream(final DataInputStream in, final String format, final String source) {
        return readState(in, "", format);
    }

    public void writeState(final OutputState output) {
        final DataOutputStream out = output.getOutput();
        try {
            out.writeInt(attributes.size());
            for (final Map.Entry<String, Object> e : attributes.entrySet()) {
                out.writeUTF(e.getKey());
                out.writeUTF(String.valueOf(e.getValue()));
            }
        } catch (final IOException e) {
            Log.warn(e, "cannot write the state of {}", getName());
        }
    }

    /** Takes the values of the element into the attributes. */
    public void loadState(final Element2 element, final ErrorInfo errors) {
        setName(element.getLabel(false));
    }

    public void refreshGeometry(final ActionInfo action) {
        invalidate();
    }

    public void rebuild(final ActionInfo info) {
        invalidate();
    }

    public void recalculate() {
        invalidate();
    }

    public void parseVertices() {
        invalid = false;
    }

    public void computeCorners(final ProjectionFrame frame, final double x, final double y) {
        invalidate();
    }

    public List<Point3> getCorners() {
        return Collections.emptyList();
    }

    public List<Point3> getBaseCorners() {
        return getCorners();
    }

    public List<Point3> getVertices() {
        return getCorners();
    }

    public List<Point3> getOutline() {
        return getCorners();
    }

    public int getValidity() {
        return invalid ? 0 : 1;
    }

    public int getDisplayOrder() {
        return 0;
    }

    public int getSnapIndex() {
        return -1;
    }

    public boolean canEdit(final RenderContext context, final ViewHandle view) {
        return !isLocked();
    }

    public boolean isEditable(final RenderContext context, final ViewHandle view) {
        return canEdit(context, view);
    }

    public boolean applyDrag(final RenderContext context, final ViewHandle view, final PointerEvent event, final int x,
            final int y, final Point3d anchor, final boolean snap, final Document2 source) {
        return false;
    }

    public boolean handleDrag(final RenderContext context, final ViewHandle view, final PointerEvent event, final int x,
            final int y, final Point3d point, final boolean snap, final ImageSource source) {
        return false;
    }

    public void moveVertices(final DragState state, final ErrorInfo transform) {
        invalidate();
    }

    public void paintOverlay(final ViewHandle view, final Graphics2D graphics) {
        updateDisplay();
    }

    public void paint2D(final ViewHandle view, final Graphics2D graphics) {
        updateDisplay();
    }

    public double getDistance(final double x, final double y, final double z) {
        return distanceFrom(x, y, z);
    }

    public double distanceTo(final double x, final double y, final double z) {
        return distanceFrom(x, y, z);
    }

    public Box2 getBounds() {
        return new Box2();
    }

    public Box2 getExtents() {
        return getBounds();
    }

    public boolean intersects(final Box2 box) {
        return box != null && getBounds().intersects(box);
    }

    public Containment classify(final Box2 box) {
        return intersects(box) ? Containment.PARTIALLY : Containment.EXCLUDED;
    }

    public List<Point3d> getSamplePoints(final Point3d point) {
        return Collections.emptyList();
    }

    public List<Point3d> findSnapPoints(final Point3d point) {
        return Collections.emptyList();
    }

    public int pickVertexIndex(final int x, final int y, final ViewHandle view, final Point3d point, final double tolerance) {
        return -1;
    }

    public int pickEdgeIndex(final int x, final int y, final ViewHandle view, final Point3d point, final double tolerance) {
        return -1;
    }

    public int findHandleAt(final int x, final int y, final ViewHandle view, final Point3d point, final double tolerance) {
        return pickVertexIndex(x, y, view, point, tolerance);
    }

    public Handle[] createHandles(final ViewHandle view) {
        return new Handle[0];
    }

    /** Where a ray from the point hits the document; a plain document is never hit. */
    public HitResult hitTest(final Point3d point, final Vector3 direction) {
        return null;
    }

    public boolean rebuildIndex() {
        return false;
    }

    public boolean rebuildFromImage() {
        return false;
    }

    public boolean fitToImage() {
        return false;
    }

    public boolean initializeFromPlacement() {
        return false;
    }

    public double computeMaxLoad() {
        return 0.0;
    }

    public NodeEvent getShapeNode() {
        return shapeNode;
    }

    public void setShapeNode(final NodeEvent node) {
        this.shapeNode = node;
    }

    public Date getStartTime() {
        return created;
    }

    public Date getEndTime() {
        return modified != null ? modified : created;
    }

    /** Whether the document is drawn in the view of the navigation state: the map, else the 3D view. */
    public boolean isDrawnIn(final Flags view) {
        return view != null && view.getComponent() instanceof GraphPane ? drawnInMap : drawnIn3D;
    }

    /** Sets one of the drawing options that are on or off (the others have values of their own). */
    public void setFlag(final DrawKind kind, final boolean on, final boolean notify) {
        switch (kind) {
            case DRAWN_IN_3D -> drawnIn3D = on;
            case DRAWN_IN_MAP -> drawnInMap = on;
            case DRAWN -> setVisible(on);
            default -> {
                return;
            }
        }
        setModified(new Date(), notify);
    }

    private SceneObject baseObject;

    /** The object of the scene the document is placed by, or null. */
    public SceneObject getBaseObject() {
        return baseObject;
    }

    public void setBaseObject(final SceneObject baseObject) {
        this.baseObject = baseObject;
    }
}
