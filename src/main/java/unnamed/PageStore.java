package unnamed;

import java.util.ArrayList;
import java.util.List;

/** An ordered list of names without repeats, read from and written as one text with ';' between the names. */
public class PageStore {
	public static final String SEPARATOR = ";";
	private final List<String> entries = new ArrayList<>();

	/** Adds the names of the text to those kept. */
	public void parse(final String text) {
		if (text == null) {
			return;
		}
		for (final String s : text.split(SEPARATOR)) {
			add(s);
		}
	}

	public void add(final String name) {
		final String n = name == null ? "" : name.trim();
		if (!n.isEmpty() && !entries.contains(n)) {
			entries.add(n);
		}
	}

	public List<String> getEntries() {
		return entries;
	}

	public String format() {
		return String.join(SEPARATOR, entries);
	}
}
