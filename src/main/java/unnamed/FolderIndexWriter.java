package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/** Writes the index of checked scan folders: a line per folder, its path and the errors found (none: OK). */
class FolderIndexWriter {

	private final File target;

	FolderIndexWriter(final File target) {
		this.target = target;
	}

	void write(final Map<File, Err[]> index) {
		try (PrintWriter out = new PrintWriter(target, StandardCharsets.UTF_8)) {
			for (final Map.Entry<File, Err[]> e : new TreeMap<>(index).entrySet()) {
				final StringBuilder line = new StringBuilder(e.getKey().getAbsolutePath());
				boolean ok = true;
				for (final Err err : e.getValue()) {
					if (err != null) {
						line.append(';').append(err.name());
						ok = false;
					}
				}
				out.println(ok ? line.append(";OK") : line);
			}
		} catch (final IOException ex) {
			AppLog.log.error(AppLog.describe(ex));
		}
	}
}
