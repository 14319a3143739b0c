package unnamed;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ForkJoinPool;
import java.util.function.Function;

/** Loads values by key in the background, once per key; every request of a key shares the one load. */
public class AsyncCache<K, V> {
	private final Map<K, CompletableFuture<V>> loads = new ConcurrentHashMap<>();
	private final Function<K, V> loader;
	private final Executor executor;

	public AsyncCache(final Function<K, V> loader) {
		this(loader, ForkJoinPool.commonPool());
	}

	public AsyncCache(final Function<K, V> loader, final Executor executor) {
		this.loader = loader;
		this.executor = executor;
	}

	/** The value of the key, loading it when no load of it is under way or done. */
	public PendingValue<V> request(final K key) {
		final CompletableFuture<V> load = loads.computeIfAbsent(key,
				k -> CompletableFuture.supplyAsync(() -> loader.apply(k), executor));
		return new PendingValue<>(load, String.valueOf(key));
	}

	/** Forgets the value of the key; a load under way is called off. */
	public void evict(final K key) {
		final CompletableFuture<V> load = loads.remove(key);
		if (load != null) {
			load.cancel(false);
		}
	}
}
