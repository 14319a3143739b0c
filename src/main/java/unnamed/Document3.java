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

import javafx.util.Pair;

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
}
