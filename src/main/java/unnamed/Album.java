package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * An album of photos of a project: the photos by key with the photo each hangs under, the items of the pages
 * shown with them, the converter of the project they are placed in, and whether it changed since it was saved.
 */
public class Album {

    /** The name of the index file of an album folder. */
    public static final String INDEX_FILE = "album.xml";

    private static final Map<Converter, Album> byConverter = new ConcurrentHashMap<>();

    private final Map<String, Photo> photos = new LinkedHashMap<>();
    private final Map<Photo, Photo> parents = new LinkedHashMap<>();
    private final Map<String, Object> items = new LinkedHashMap<>();
    private final Converter converter;
    private String name;
    private boolean modified;
    private boolean loaded;

    public Album(final String name, final Converter converter) {
        this.name = name;
        this.converter = converter;
        if (converter != null) {
            byConverter.put(converter, this);
        }
    }

    /** The album of the converter's project; with create a new one is made when there is none. */
    public static Album find(final Converter converter, final boolean create) {
        if (converter == null) {
            return null;
        }
        final Album a = byConverter.get(converter);
        return a != null || !create ? a : new Album("", converter);
    }

    /** A point as the album writes it: "x y z" with three decimals. */
    public static String format(final Object point) {
        if (point instanceof Tuple3d t) {
            return String.format(java.util.Locale.ROOT, "%.3f %.3f %.3f", t.x, t.y, t.z);
        }
        if (point instanceof Tuple3f t) {
            return String.format(java.util.Locale.ROOT, "%.3f %.3f %.3f", t.x, t.y, t.z);
        }
        return point == null ? "" : point.toString();
    }

    /** The account the album is shared with: the one the program is signed in to, or null. */
    public ConfigLoader getAccount() {
        final AppContext c = AppContext.getInstance();
        return c == null ? null : c.getAccount();
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public Converter getConverter() {
        return converter;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(final boolean modified) {
        this.modified = modified;
    }

    // the photos

    public boolean containsKey(final Object key) {
        return photos.containsKey(String.valueOf(key));
    }

    public Photo getPhoto(final String key) {
        return photos.get(key);
    }

    /** The photo a new photo hangs under, found by its key; null puts it at the top. */
    public Photo resolveParent(final Object parentKey) {
        return parentKey == null ? null : photos.get(String.valueOf(parentKey));
    }

    /** Adds the photo under the parent; with replace a photo of the same key is replaced, else kept. */
    public void add(final Photo photo, final Photo parent, final boolean replace, final Object mode) {
        if (!replace && photos.containsKey(photo.getKey())) {
            return;
        }
        photos.put(photo.getKey(), photo);
        if (parent != null) {
            parents.put(photo, parent);
        }
        modified = true;
    }

    public List<Photo> getChildren(final Photo parent) {
        final List<Photo> list = new ArrayList<>();
        for (final Photo p : photos.values()) {
            if (parents.get(p) == parent) {
                list.add(p);
            }
        }
        return list;
    }

    public Tree getTree() {
        return new Tree();
    }

    /** The photos as a tree, top photos first, each followed by those under it. */
    public class Tree {
        /** Visits the photos until the visitor returns false; returns whether all were visited. */
        public boolean visit(final Predicate<Photo> visitor) {
            return visit(null, visitor);
        }

        private boolean visit(final Photo parent, final Predicate<Photo> visitor) {
            for (final Photo p : getChildren(parent)) {
                if (!visitor.test(p) || !visit(p, visitor)) {
                    return false;
                }
            }
            return true;
        }
    }

    // the items of the pages

    @SuppressWarnings("unchecked")
    public <T> T getItem(final String key) {
        return (T) items.get(key);
    }

    public void putItem(final String key, final Object item) {
        items.put(key, item);
    }

    /** Loads the album: the callback, when it is a task, is run once the album is ready. */
    public void load(final Object callback) {
        loaded = true;
        modified = false;
        if (callback instanceof Runnable r) {
            r.run();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }
}
