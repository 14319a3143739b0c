package unnamed;

import java.util.Collection;
import java.util.Map;

/** Null-safe emptiness checks of collections, maps and arrays. */
public final class CollectionChecks {

	private CollectionChecks() {
	}

	public static boolean isEmpty(Collection<?> c) {
		return c == null || c.isEmpty();
	}

	public static boolean isEmpty(Map<?, ?> m) {
		return m == null || m.isEmpty();
	}

	public static boolean isEmpty(Object[] a) {
		return a == null || a.length == 0;
	}
}
