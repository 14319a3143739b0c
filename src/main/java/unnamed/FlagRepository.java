package unnamed;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** Keeps the flags set on items (name to value), for as long as the items live. */
public class FlagRepository {
	private final Map<Object, PropertyMap> flags = new WeakHashMap<>();

	/** Sets the values on each of the items, over the values they had under those names. */
	public synchronized void updateAll(final List<?> items, final Map<?, ?> values) {
		for (final Object item : items) {
			flags.computeIfAbsent(item, k -> new PropertyMap()).putAll(values);
		}
	}

	/** The flags of the item; empty when none were set. */
	public synchronized PropertyMap get(final Object item) {
		final PropertyMap m = flags.get(item);
		return m == null ? new PropertyMap() : new PropertyMap(m);
	}
}
