package unnamed;

import java.util.Map;

/** What keeps the cache entries of its imports by address (the import bridges do). */
public interface CacheMap {

	Map<String, CacheEntry> getEntries();
}
