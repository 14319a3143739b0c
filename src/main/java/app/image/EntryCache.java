package app.image;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The cache entries of resources, one per key. */
public class EntryCache {
	private final Map<ResourceKey<?>, CacheEntry> entries = new ConcurrentHashMap<>();

	/** The entry of the key, made when there is none. */
	public CacheEntry get(final ResourceKey<?> key) {
		return entries.computeIfAbsent(key, CacheEntry::new);
	}

	/** The entry of the key, or null. */
	public CacheEntry peek(final ResourceKey<?> key) {
		return entries.get(key);
	}

	public boolean contains(final ResourceKey<?> key) {
		return entries.containsKey(key);
	}

	/** Drops the entries that no image uses any more. */
	public void purge() {
		entries.values().removeIf(e -> !e.hasClients());
	}
}
