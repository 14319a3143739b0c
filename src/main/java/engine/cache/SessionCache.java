package engine.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** What a session of the engine keeps between its jobs; a new job starts from an empty cache. */
public final class SessionCache {

	private static final Map<String, Object> values = new ConcurrentHashMap<>();

	private SessionCache() {
	}

	public static void clear() {
		values.clear();
	}
}
