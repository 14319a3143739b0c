package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** Writes the number given to a scan into a file beside it (its name and ".number"). */
public final class NumberWriter {

	private NumberWriter() {
	}

	/** False (logged) when the file cannot be written. */
	public static boolean write(final Path scan, final int number) {
		try {
			Files.writeString(scan.resolveSibling(scan.getFileName() + ".number"), Integer.toString(number),
					StandardCharsets.UTF_8);
			return true;
		} catch (final IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}
}
