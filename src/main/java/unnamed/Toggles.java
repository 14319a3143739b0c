package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The settings of a text written in one version of the settings format: lines of a key, an equals sign and a
 * value; blank lines and lines starting with # are skipped. Each version has a handler of its own.
 */
public abstract class Toggles {

	private final Map<String, String> values = new LinkedHashMap<>();

	/** The version of the format that this handler reads. */
	public abstract int version();

	public void parse(final String[] lines) {
		for (final String line : lines) {
			final String text = line.trim();
			final int at = text.indexOf('=');
			if (text.isEmpty() || text.startsWith("#") || at < 1) {
				continue;
			}
			values.put(text.substring(0, at).trim().toUpperCase(), text.substring(at + 1).trim());
		}
	}

	@Override
	public String toString() {
		return version() + " " + values;
	}
}
