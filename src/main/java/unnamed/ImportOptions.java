package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * The options of one node of an imported model, kept as a tree that follows the model: the layer document it goes
 * to, its values and name, the colour of its container and whether textures are written or read.
 */
public class ImportOptions {

    private final List<ImportOptions> children = new ArrayList<>();
    private ImportOptions parent;
    private Document3 document;
    private ValueMap values = new ValueMap();
    private AppContext context;
    private String name = "";
    private Object tag;
    private Color containerColor;
    private boolean exportTextures;
    private boolean importTextures;
    private boolean active = true;
    private CacheStats cacheStats;
    private ImportSettings settings;

    /** The options of a model node, added as a child of the parent's options. */
    public static ImportOptions create(final Document3 document, final ValueMap values, final AppContext context,
            final String name, final Object tag, final Color containerColor, final ImportOptions parent,
            final boolean exportTextures, final boolean importTextures) {
        final ImportOptions o = new ImportOptions();
        o.document = document;
        o.values = values != null ? values : new ValueMap();
        o.context = context;
        o.name = name == null ? "" : name;
        o.tag = tag;
        o.containerColor = containerColor;
        o.exportTextures = exportTextures;
        o.importTextures = importTextures;
        if (parent != null) {
            o.parent = parent;
            o.cacheStats = parent.cacheStats;
            o.settings = parent.settings;
            parent.children.add(o);
        }
        return o;
    }

    public List<ImportOptions> children() {
        return children;
    }

    public ImportOptions getParent() {
        return parent;
    }

    /** The child named so; with active given, only a child in that state. */
    public ImportOptions find(final String childName, final Boolean activeOnly) {
        for (final ImportOptions c : children) {
            if (c.name.equals(childName) && (activeOnly == null || c.active == activeOnly)) {
                return c;
            }
        }
        return null;
    }

    /** The layer document of the node: its own, or that of the nearest node above. */
    public Document3 layer() {
        for (ImportOptions o = this; o != null; o = o.parent) {
            if (o.document != null) {
                return o.document;
            }
        }
        return null;
    }

    public Document3 getDocument() {
        return document;
    }

    /** The format of the file imported, as its values name it. */
    public Object getFormat() {
        return getProperty("format");
    }

    public Object getProperty(final String key) {
        return values.get(key);
    }

    public Object getAttributeValue() {
        return tag;
    }

    public ValueMap getValues() {
        return values;
    }

    public AppContext getContext() {
        return context;
    }

    public String getName() {
        return name;
    }

    private boolean disableEmptyItems;

    /** Whether imported elements without content are switched off. */
    public boolean isDisableEmptyItems() {
        return disableEmptyItems;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(final boolean active) {
        this.active = active;
    }

    public CacheStats getCacheStats() {
        return cacheStats;
    }

    private Subscription subscription;
    private Project source;
    private java.nio.file.Path path;
    private ImportEntry entry;

    /** The catalog the import is subscribed to, or null. */
    public Subscription getSubscription() {
        return subscription;
    }

    /** The project whose entries the import follows, or null. */
    public Project getSource() {
        return source;
    }

    public void setSource(final Project source) {
        this.source = source;
    }

    /** Where below the source's folder the imported entry lies, or null. */
    public java.nio.file.Path getPath() {
        return path;
    }

    public void setPath(final java.nio.file.Path path) {
        this.path = path;
    }

    /** The entry the import leaves in these options (made on first use). */
    public ImportEntry getEntry() {
        if (entry == null) {
            entry = new ImportEntry();
        }
        return entry;
    }

    public ImportSettings getSettings() {
        return settings;
    }

    public void setSettings(final ImportSettings settings) {
        this.settings = settings;
    }

    /** The options of all the layers below these, parents first. */
    public List<ImportOptions> u() {
        final List<ImportOptions> all = new ArrayList<>();
        for (final ImportOptions c : children) {
            all.add(c);
            all.addAll(c.u());
        }
        return all;
    }

    /** The layer these options belong to. */
    public Document3 v() {
        return layer();
    }
}
