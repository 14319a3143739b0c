package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** A source file of the point indexer. */
public class SourceEntry {

	private final File file;
	private long pointCount = -1;

	public SourceEntry(final File file) {
		this.file = file;
	}

	public File file() {
		return file;
	}

	/** @return the number of point lines of the file (counted once), 0 when it cannot be read */
	public long pointCount() {
		if (pointCount < 0) {
			pointCount = 0;
			try (BufferedReader r = Files.newBufferedReader(file.toPath())) {
				String line;
				while ((line = r.readLine()) != null) {
					if (PointLines.parse(line) != null) {
						pointCount++;
					}
				}
			} catch (final IOException e) {
				Log.logger.debug(Log.stackTrace(e));
			}
		}
		return pointCount;
	}

	@Override
	public String toString() {
		return file.getName();
	}

	/** The name of the source's file. */
	public String getName() {
		return file().getName();
	}
}
