package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** The file a report's elements are written to, a line each, in UTF-8. */
public class ReportStream extends BufferedWriter {

	public ReportStream(final File file) throws IOException {
		super(new FileWriter(file, StandardCharsets.UTF_8));
	}
}
