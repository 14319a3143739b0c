package unnamed;

import java.util.Collection;

/** Small helpers for texts and lists. */
public final class StringUtils {

	private StringUtils() {
	}

	public static boolean isEmpty(final Collection<?> c) {
		return c == null || c.isEmpty();
	}

	/** @return the text of the key in the user's language */
	public static String resolve(final String key) {
		return Messages.get(key);
	}
}
