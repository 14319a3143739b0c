package unnamed;

import java.util.Collection;

/** Tests for null or empty collections, arrays and texts. */
public final class EmptyChecks {
	private EmptyChecks() {
	}

	public static boolean isEmpty(final Collection<?> values) {
		return values == null || values.isEmpty();
	}

	public static boolean isEmpty(final Object[] values) {
		return values == null || values.length == 0;
	}

	public static boolean isNullOrEmpty(final String text) {
		return text == null || text.isEmpty();
	}
}
