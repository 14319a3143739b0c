package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Writes the locator file of a converter job: a line a scan (its number, name and path); the log gets a line a scan
 * and a line for a scan that is not there.
 */
public final class LocatorWriter {

	private LocatorWriter() {
	}

	/** @return the scans (packets) written, or -1 when the file exists and may not be overwritten or cannot be written */
	public static int write(final List<? extends Document2> scans, final File file, final boolean overwrite,
			final StringBuilder log) {
		if (file.exists() && !overwrite) {
			log.append("exists: ").append(file).append('\n');
			return -1;
		}
		file.getAbsoluteFile().getParentFile().mkdirs();
		int count = 0;
		try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8)) {
			for (final Document2 scan : scans) {
				if (scan.getPath() == null || !scan.getPath().toFile().exists()) {
					log.append("missing: ").append(scan.getName()).append('\n');
					continue;
				}
				out.println(count + "\t" + scan.getName() + "\t" + scan.getPath());
				log.append(count).append(": ").append(scan.getName()).append('\n');
				count++;
			}
		} catch (final IOException e) {
			log.append(e).append('\n');
			return -1;
		}
		return count;
	}
}
