package unnamed;

import java.util.Map;

/** The named values that a step hands back on completion (or that a request carries); see {@link PropertyMap}. */
public class CompletionCallback extends PropertyMap {

    private static volatile Object configs;

    public CompletionCallback() {
    }

    public CompletionCallback(final Map<?, ?> values) {
        super(values);
    }

    public Object getEntry(final Object key) {
        return get(key);
    }

    /** The count kept under key (0 when none). */
    public void putEntry(final Object key, final Object value) {
        put(key, value);
    }

    public Object count(final Object key) {
        final Object v = get(key);
        return v == null ? Integer.valueOf(0) : v;
    }

    /** Keeps the meta information of an imported item with its values. */
    public void setMetaInfo(final MetaInfo info) {
        put("metaInfo", info);
    }

    /** Keeps a part (a component, a value) under key for later lookup. */
    public void register(final Object key, final Object value) {
        put(key, value);
    }

    /** The text under key, or the default text. */
    public String label(final Object key, final String def) {
        return getString(key, def);
    }

    /** The values as texts. */
    public Map<String, String> toMap() {
        return toStringMap();
    }

    /** A run mark: unset (null) until a step records one. */
    @SuppressWarnings("unchecked")
    public static <T> T activeConfigs() {
        return (T) configs;
    }

    public static void setActiveConfigs(final Object value) {
        configs = value;
    }
}
