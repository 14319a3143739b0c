package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A named preset of mouse settings that a settings page applies at once. A preset file holds a line "[name]"
 * for each preset, followed by lines "KEY=value"; lines starting with '#' are comments.
 */
public class ItemOption {
	private final String name;
	private final Map<String, String> settings;

	public ItemOption(final String name, final Map<String, String> settings) {
		this.name = name;
		this.settings = settings;
	}

	public String getName() {
		return name;
	}

	/** @return the values of the preset by setting name */
	public Map<String, String> getSettings() {
		return settings;
	}

	@Override
	public String toString() {
		return name;
	}

	/** @return the presets of file; empty when it cannot be read */
	public static List<ItemOption> load(final Path file) {
		final List<ItemOption> result = new ArrayList<>();
		final List<String> lines;
		try {
			lines = Files.readAllLines(file);
		} catch (final IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return result;
		}
		Map<String, String> current = null;
		for (final String raw : lines) {
			final String line = raw.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			if (line.startsWith("[") && line.endsWith("]")) {
				current = new LinkedHashMap<>();
				result.add(new ItemOption(line.substring(1, line.length() - 1).trim(), current));
			} else if (current != null && line.indexOf('=') > 0) {
				final int eq = line.indexOf('=');
				current.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
		}
		return result;
	}
}
