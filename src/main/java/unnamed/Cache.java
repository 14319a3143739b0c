package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** A program-wide cache that drops the entries used least recently when it holds more than its capacity. */
public final class Cache {
    private static int capacity = 250;
    private static final Map<Object, Object> ENTRIES = new LinkedHashMap<>(16, 0.75f, true) {
        private static final long serialVersionUID = 1L;

        @Override
        protected boolean removeEldestEntry(final Map.Entry<Object, Object> eldest) {
            return size() > capacity;
        }
    };

    private Cache() {
    }

    public static synchronized void setCapacity(final int value) {
        capacity = Math.max(0, value);
        while (ENTRIES.size() > capacity) {
            ENTRIES.remove(ENTRIES.keySet().iterator().next());
        }
    }

    public static synchronized int getCapacity() {
        return capacity;
    }

    public static synchronized Object get(final Object key) {
        return ENTRIES.get(key);
    }

    public static synchronized void put(final Object key, final Object value) {
        ENTRIES.put(key, value);
    }
}
