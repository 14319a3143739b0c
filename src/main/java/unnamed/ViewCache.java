package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The images of the views kept between repaints; dropped whenever what they show has changed. */
public final class ViewCache {
    private static final ViewCache INSTANCE = new ViewCache();
    private final Map<Object, Object> images = new ConcurrentHashMap<>();
    private volatile long version;

    private ViewCache() {
    }

    public static ViewCache getInstance() {
        return INSTANCE;
    }

    public Object get(final Object key) {
        return images.get(key);
    }

    public void put(final Object key, final Object image) {
        images.put(key, image);
    }

    /** forgets every image; the version counts how often */
    public void invalidate() {
        images.clear();
        version++;
    }

    public long getVersion() {
        return version;
    }
}
