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
public class Document3 extends DataModel implements Output, Bindings {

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
    private java.security.Principal creator = () -> System.getProperty("user.name");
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

    /** The first branch, or null when there is none. */
    public BranchItem firstBranch() {
        return branches.isEmpty() ? null : branches.get(0);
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

    public ImportOptions options() {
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

    /** Who created the document: the user of the program that made it. */
    public java.security.Principal getCreator() {
        return creator;
    }

    public void setCreator(final String name) {
        this.creator = () -> name;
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

    /** Tells the listeners of a change of the kind; with the scope of the date of last modification that date is set anew. */
    public void notifyChange(final ChangeKind kind, final boolean refresh, final Scope scope) {
        if (scope == Scope.datelastmodified) {
            setModified(new Date(), false);
        }
        getRoot().getEventBus().post(kind, this, refresh, null);
    }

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

    public boolean isComplete() {
        return complete;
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
        readSizes();
        invalidate();
    }

    public void rebuild(final ActionInfo info) {
        readSizes();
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

    // ---- the shapes placed by a frame with sizes and fitted to points (quad faces, planar shapes)

    /** The properties the shape was read with. */
    protected PropertyMap windowHolder = properties;
    /** The frame the shape lies in (a quad face fits it to its corners) and the frame it is mapped in. */
    protected ProjectionFrame frame;
    protected ProjectionFrame mapping;
    /** The frame fitted to the control points, the surface fitted, and whether the shape is fitted. */
    protected ProjectionFrame fittedFrame;
    protected SurfaceField fittedSurface;
    protected boolean fitted;
    /** The sizes of the shape along its frame's x and y and down its z, and the depth measured. */
    protected double width;
    protected double height;
    protected double depth;
    protected double depthB;
    /** The points the shape is fitted to: the corners of a quad face, the control points of a planar shape. */
    protected List<Point3> cornerPoints;
    protected List<Point3> controlPoints;
    /** Whether the corners are placed. */
    protected boolean ready;
    /** The revision of the outline computed last, and the one the shape was taken at. */
    protected int currentState;
    protected int baselineState;
    /** The names the shape is shown by (the first is its label), and the size of its labels and handles. */
    protected List<String> labelList;
    protected float labelSize;
    private final List<ImageLayer> textures = new ArrayList<>();
    private TextureInfo textureInfo;
    private GroupRef group;
    private int selectedIndex = -1;
    private int anchorIndex = -1;
    private int mode;
    private double scale = 0.001;
    private boolean hovered;
    private boolean placed;
    private boolean alternate;

    /** Takes the sizes of the shape from its properties, where they are given. */
    public void readSizes() {
        width = number("width", width);
        height = number("height", height);
        depth = number("depth", depth);
        depthB = number("depthB", depth);
    }

    private double number(final String key, final double fallback) {
        final Object v = windowHolder.get(key);
        try {
            return v instanceof Number n ? n.doubleValue() : v != null ? Double.parseDouble(v.toString().trim()) : fallback;
        } catch (final NumberFormatException e) {
            return fallback;
        }
    }

    public Object get(final String key) {
        return windowHolder.get(key);
    }

    /** A property as text; "" when it is not set. */
    public String readString(final String key) {
        final Object v = windowHolder.get(key);
        return v == null ? "" : v.toString();
    }

    /** The number under the key shown as the range of plus and minus it; "" when it is not a number. */
    public String formatRangeOf(final String key) {
        final double v = number(key, Double.NaN);
        return Double.isNaN(v) ? "" : Config2.formatRangeOf(v);
    }

    /** The place the property gives the shape in an order (its whole number); 1 when it gives none. */
    public int getPropertyOrder(final PropertyFactory property) {
        return (int) number(property.key, 1);
    }

    public int getPlaneIndex(final PropertyFactory property) {
        return getPropertyOrder(property);
    }

    /** Puts the frames, sizes and kind of the shape into the properties, the keys numbered when index is 0 or more. */
    public void addFrameProperties(final PropertyMap map, final int index, final String kind,
            final ProjectionFrame placedFrame, final double w, final double h, final ProjectionFrame fitFrame,
            final Object owner) {
        final String suffix = index < 0 ? "" : Integer.toString(index);
        map.put("kind" + suffix, kind);
        map.put("width" + suffix, w);
        map.put("height" + suffix, h);
        if (placedFrame != null) {
            map.put("frame" + suffix, new ProjectionFrame(placedFrame));
        }
        if (fitFrame != null) {
            map.put("fitted" + suffix, new ProjectionFrame(fitFrame));
        }
    }

    public void buildSceneGroupProperties(final PropertyMap map, final int index, final String kind,
            final ProjectionFrame placedFrame, final double w, final double h, final ProjectionFrame fitFrame,
            final Object owner) {
        addFrameProperties(map, index, kind, placedFrame, w, h, fitFrame, owner);
    }

    public String getDefaultKind() {
        return getKind();
    }

    /** The kind of the shape as its properties give it; the default kind here. */
    @Deprecated
    public String getShapeKind() {
        return getDefaultKind();
    }

    /** The property as this kind of shape keeps it; null drops it. */
    protected PropertyFactory mapProperty(final PropertyFactory property) {
        return property;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public double getSizeU() {
        return width;
    }

    public double getSizeV() {
        return height;
    }

    /** The length one step of the shape's thickness stands for. */
    public double getScale() {
        return scale;
    }

    /** A point the shape is fitted to (a corner, else a control point). */
    public Point3 getPoint(final int index) {
        final List<Point3> points = cornerPoints != null ? cornerPoints : controlPoints;
        return points != null && index >= 0 && index < points.size() ? points.get(index) : null;
    }

    public Point3d getVertexPoint(final int index) {
        final Point3 p = getPoint(index);
        return p != null ? new Point3d(p) : null;
    }

    /** The points as plain points, to draw. */
    public List<Point3d> toPoints(final List<Point3> points) {
        final List<Point3d> list = new ArrayList<>();
        if (points != null) {
            points.forEach(p -> list.add(new Point3d(p)));
        }
        return list;
    }

    public List<Point3d> toDisplayPoints(final List<Point3> points) {
        return toPoints(points);
    }

    /** How many points the shape is fitted to. */
    public int getCount() {
        final List<Point3> points = cornerPoints != null ? cornerPoints : controlPoints;
        return points != null ? points.size() : 0;
    }

    public int getEditLevel() {
        return getCount();
    }

    public boolean hasMultiple() {
        return getCount() > 1;
    }

    /** The frame a part of the shape lies in: 0 the frame it is placed by, 1 the one fitted to its points. */
    public ProjectionFrame getFrame(final int index) {
        return index == 1 && fittedFrame != null ? fittedFrame : frame;
    }

    /** The frame the shape is placed and bounded in. */
    public ProjectionFrame getBaseFrame() {
        return mapping;
    }

    public ProjectionFrame getPlacementFrame() {
        return getBaseFrame();
    }

    public ProjectionFrame getBoundsFrame() {
        return getBaseFrame();
    }

    /** The frame of what the shape belongs to (the scan or group it is mapped in). */
    public ProjectionFrame getOwnerFrame() {
        return mapping;
    }

    /** The path of the document: its file, else its name. */
    public String getPath() {
        return file != null ? file.toString() : String.valueOf(getName());
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(final int index) {
        selectedIndex = index;
    }

    /** The handle being pointed at or dragged; -1 for none. */
    public int getAnchorIndex() {
        return anchorIndex;
    }

    public int getActiveHandle() {
        return anchorIndex;
    }

    /** How the shape was placed: 0 by hand, 1 from an image. */
    public int getMode() {
        return mode;
    }

    public void setMode(final int mode) {
        this.mode = mode;
    }

    public boolean isAlternate() {
        return alternate;
    }

    /** Whether the properties hold the corners as a text of numbers (three for each of four corners). */
    public boolean hasVertexText() {
        for (final Object v : windowHolder.values()) {
            if (v instanceof String text && text.trim().split("\\s+").length >= 12
                    && text.trim().matches("[-+0-9.eE\\s]+")) {
                return true;
            }
        }
        return false;
    }

    public boolean isPlaced() {
        return placed;
    }

    public void setPlaced(final boolean placed) {
        this.placed = placed;
    }

    public boolean isHovered() {
        return hovered;
    }

    public boolean isPickable() {
        return isEnabled() && isVisible();
    }

    public boolean isFixed() {
        return isLocked();
    }

    /** Whether the shape is drawn stressed: it is selected. */
    public boolean isEmphasized() {
        return isSelected();
    }

    /** Whether the shape is drawn lighter: it is hovered. */
    public boolean isDimmed() {
        return isHovered();
    }

    /** 1 for a selected shape, 2 for a hovered one (when hovering counts), else 0. */
    public int getDisplayState(final boolean hoverCounts) {
        return isSelected() ? 1 : hoverCounts && isHovered() ? 2 : 0;
    }

    /** The name of the look of the shape in a view of the style. */
    public String resolveStyle(final String styleKey) {
        return styleKey == null || styleKey.isEmpty() ? getTypeName() : styleKey + "." + getTypeName();
    }

    public String formatViewKey(final String viewId) {
        return resolveStyle(viewId);
    }

    public rendering.RenderStyle getRenderStyle() {
        return rendering.RenderStyle.STANDARD;
    }

    /** The colour the shape is drawn in. */
    public java.awt.Color getColorScheme() {
        return getColor();
    }

    public java.awt.Color getRenderSize() {
        return getColor();
    }

    /** The colour of the shape's parts in a state. */
    public java.awt.Color getHighlightColor(final SelectionState state) {
        return AppearanceFactory.resolveColor(state, getTypeName(), getColor(), null);
    }

    /** How the edges are drawn: 0 plain, 1 stressed (the shape is selected). */
    public int getEdgeMode() {
        return isSelected() ? 1 : 0;
    }

    /** Which corners are drawn marked: the one selected, and with all every one. */
    public boolean[] getCornerFlags(final boolean all) {
        final boolean[] flags = new boolean[Math.max(4, getCount())];
        for (int i = 0; i < flags.length; i++) {
            flags[i] = all || i == selectedIndex;
        }
        return flags;
    }

    public boolean hasFrontFace() {
        return isDrawnIn3D();
    }

    public boolean hasBackFace() {
        return isDrawnIn3D() && !ready;
    }

    public String getTextValue() {
        return getIdentifier();
    }

    public String getStringA() {
        return getTitle();
    }

    public String getStringB() {
        return getNote();
    }

    public String getDisplayName() {
        return getTitle();
    }

    // the images laid on the shape

    public ImageLayer getTexture(final int index) {
        return index >= 0 && index < textures.size() ? textures.get(index) : null;
    }

    public TextureInfo getTextureInfo() {
        return textureInfo;
    }

    public TextureInfo getImageInfo() {
        return textureInfo;
    }

    public boolean hasImage() {
        return !textures.isEmpty() && textureInfo != null;
    }

    public boolean isTextured() {
        return hasImage();
    }

    public GroupRef getGroup() {
        return group;
    }

    public void setGroup(final GroupRef group) {
        this.group = group;
    }

    /** The place of the group among the groups of the shape's labels; -1 when it is not one of them. */
    public int indexOfGroup(final String key) {
        return labelList != null ? labelList.indexOf(key) : -1;
    }

    // edits

    public void markDirty() {
        setDirty(true);
        setModified(true);
    }

    public void markModified() {
        markDirty();
    }

    /** Marks the shape changed; with notify it is also marked for saving. */
    public void markChanged(final boolean notify) {
        setModified(new Date(), notify);
    }

    public void fireChanged() {
        fireEvent(ModelEventType.STRUCTURE_MODIFIED, true);
    }

    public void clearCache() {
        invalidate();
    }

    public void updateView() {
        fireEvent(ModelEventType.RECALCULATE_SHAPE, true);
    }

    public void updateBounds() {
        invalidate();
    }

    /** The points were computed again: the selection and the handle pointed at are let go. */
    public void resetPoints() {
        selectedIndex = -1;
        anchorIndex = -1;
    }

    /** Moves the corner pointed at (all corners with whole) onto where the pick ray meets its plane. */
    public boolean dragInto(final RenderContext context, final ProjectionFrame plane, final Point3d start,
            final Point3d end, final boolean whole) {
        return dragOnPlane(cornerPoints, plane, start, end, whole);
    }

    public boolean dragCorner(final RenderContext context, final ProjectionFrame plane, final Point3d start,
            final Point3d end, final boolean whole) {
        return dragOnPlane(controlPoints, plane, start, end, whole);
    }

    public boolean dragPoint(final RenderContext context, final ProjectionFrame plane, final Point3d start,
            final Point3d end) {
        return dragOnPlane(controlPoints, plane, start, end, false);
    }

    /**
     * Moves the point at the handle pointed at to where the ray from start through end meets the plane through it
     * parallel to the frame's; with whole all points move by as much. False when nothing moved.
     */
    private boolean dragOnPlane(final List<Point3> points, final ProjectionFrame plane, final Point3d start,
            final Point3d end, final boolean whole) {
        if (points == null || plane == null || start == null || end == null || anchorIndex < 0
                || anchorIndex >= points.size()) {
            return false;
        }
        final Point3 at = points.get(anchorIndex);
        final Point3d hit = GeometryUtil.intersectLineWithPlane(start, GeometryUtil.vectorBetween(start, end), at,
                plane.getNormal());
        if (hit == null) {
            return false;
        }
        final Vector3 offset = GeometryUtil.vectorBetween(at, hit);
        for (int i = 0; i < points.size(); i++) {
            if (whole || i == anchorIndex) {
                points.get(i).add(offset);
            }
        }
        return true;
    }

    // drawing

    /** Adds the shape's scene nodes to the group; a plain document has none. */
    public void buildScene(final org.jogamp.java3d.BranchGroup group, final ViewHandle view,
            final RenderOptions options) {
    }

    /** Adds the shape's labels to the group: its name at its frame. */
    public void addLabels(final org.jogamp.java3d.BranchGroup group, final ViewHandle view) {
    }

    public void addSceneDecorations(final org.jogamp.java3d.BranchGroup group, final ViewHandle view) {
        addLabels(group, view);
    }

    /** Draws what lies under the shape's marks over the view; a plain document draws nothing there. */
    public void paintBefore(final ViewHandle view, final Graphics2D graphics) {
    }

    public void paintBackground(final ViewHandle view, final Graphics2D graphics) {
        paintBefore(view, graphics);
    }

    /** Ends the drawing of the shape over the view. */
    public void paintAfter(final ViewHandle view, final Graphics2D graphics) {
        updateDisplay();
    }

    /** A guide line from a to b over the view. */
    public void drawGuideLine(final Point3 a, final Point3 b, final ProjectionFrame plane, final ViewHandle view,
            final Graphics2D graphics, final java.awt.Color color) {
        IconLoader2.drawLine(new Point3d(a), new Point3d(b), 0.01, color, view, graphics);
    }

    /** The shape as pick tests see it: its outline. */
    public PickShape createPickShape(final boolean filled, final boolean highlighted, final double offset,
            final int segments, final double tolerance, final boolean closed, final boolean local) {
        return PickShapes.fromOutline(getOutline(), null);
    }

    /** The values of the properties as text. */
    @Override
    @SuppressWarnings("unchecked")
    public <K> Map<K, String> getPropertyValues() {
        final Map<Target, String> values = new LinkedHashMap<>();
        targetValues.forEach((t, v) -> values.put(t, String.valueOf(v)));
        return (Map<K, String>) (Map<?, String>) values;
    }

    /** Whether the document can be laid out as pages side by side: it has pages (documents below it). */
    public boolean isLayoutAvailable() {
        return !getChildren().isEmpty();
    }

    /** Whether the document can be printed: its file is there. */
    public boolean isPrintable() {
        return isAvailable();
    }

    private boolean stale;

    /** Whether the whole shape waits to be computed again (see {@link #setStale}). */
    public boolean needsFullRefresh() {
        return stale;
    }

    public void setStale(final boolean stale) {
        this.stale = stale;
    }

    /** Takes the settings as attributes of the document; with notify it is also marked for saving. */
    public void applySettings(final CompletionCallback settings, final boolean notify) {
        if (settings != null) {
            for (final Map.Entry<?, ?> e : settings.entrySet()) {
                attributes.put(String.valueOf(e.getKey()), e.getValue());
            }
        }
        setModified(new Date(), notify);
        stale = true;
    }

    /** Whether the document is left out of the lists and runs: it is hidden. */
    public boolean isExcluded() {
        return !visible;
    }

    /** The number of elements (branches) the document holds. */
    public int getElementCount() {
        return branches.size();
    }

    /** Whether the document is made of other documents. */
    public boolean isComposite() {
        return !children.isEmpty();
    }

    // ---- the views it is shown in (see Output)

    private boolean drawnInPov = true;

    @Override
    public void g(final boolean shown, final boolean notify) {
        setFlag(DrawKind.DRAWN, shown, notify);
    }

    @Override
    public void f(final boolean shown, final boolean notify) {
        drawnInPov = shown;
        setModified(new Date(), notify);
    }

    @Override
    public void e(final boolean shown, final boolean notify) {
        setFlag(DrawKind.DRAWN_IN_MAP, shown, notify);
    }

    @Override
    public void d(final boolean shown, final boolean notify) {
        setFlag(DrawKind.DRAWN_IN_3D, shown, notify);
    }

    @Override
    public Bounds2 E() {
        final Bounds2 b = new Bounds2();
        b.include(getBounds());
        return b;
    }

    @Override
    public Camera cS() {
        return getNode();
    }

    /** The file of the document (its media), or null when it has none. */
    public Path bY() {
        return file;
    }
}
