package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

/** Modes of a scan view or of an indexing run. */
public enum ScanMode {
	AUTOMATIC, SCAN, UHD, SCANUHD, MULTI_SOURCE, LOCATORS, PTS, E57;

	/**
	 * @return the sources of an indexing run: the sources listed in the settings for E57 and MULTI_SOURCE, else
	 *         the point text files (pts, xyz, txt) under the source folder
	 */
	public List<SourceEntry> entries(final Indexer indexer, final IndexConfig config) {
		if (this == E57 || this == MULTI_SOURCE) {
			return config.sources == null ? new ArrayList<>() : new ArrayList<>(config.sources);
		}
		final List<SourceEntry> list = new ArrayList<>();
		if (config.sourceDir == null) {
			return list;
		}
		try (Stream<Path> s = Files.walk(config.sourceDir)) {
			s.filter(Files::isRegularFile).filter(p -> {
				final String n = p.getFileName().toString().toLowerCase(Locale.ROOT);
				return n.endsWith(".pts") || n.endsWith(".xyz") || n.endsWith(".txt");
			}).sorted().forEach(p -> {
				list.add(new SourceEntry(p.toFile()));
				indexer.registerPath(p.toString());
			});
		} catch (final IOException | UncheckedIOException e) {
			Log.logger.error(Log.stackTrace(e));
		}
		return list;
	}

	/** @return the box of all points of the sources */
	public Builder bounds(final List<SourceEntry> entries, final IndexConfig config) {
		final Builder box = new Builder();
		for (final SourceEntry e : entries) {
			try (BufferedReader r = Files.newBufferedReader(e.file().toPath())) {
				String line;
				while ((line = r.readLine()) != null) {
					final double[] p = PointLines.parse(line);
					if (p != null) {
						box.include(p[0], p[1], p[2]);
					}
				}
			} catch (final IOException x) {
				Log.logger.error(e + ": " + x.getMessage());
			}
		}
		return box;
	}
}
