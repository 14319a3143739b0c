package engine;

import java.io.IOException;
import java.io.InputStream;

/** A file that a request hands over (an entry of its archive or a download): its bytes can be read once. */
public interface ArchiveEntry {

	InputStream openStream() throws IOException;
}
