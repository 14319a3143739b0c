package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** Figures of a process or element by name, in the order they were put, and their one-line description. */
public class Stats extends LinkedHashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	/** Takes the figures of a map of statistics. */
	public void load(final Map<?, ?> figures) {
		if (figures != null) {
			figures.forEach((k, v) -> put(String.valueOf(k), v));
		}
	}

	/** The figures as "name=value" separated by "; "; null when there are none. */
	public String describe() {
		if (isEmpty()) {
			return null;
		}
		final StringBuilder b = new StringBuilder();
		forEach((k, v) -> b.append(b.length() == 0 ? "" : "; ").append(k).append('=').append(v));
		return b.toString();
	}
}
