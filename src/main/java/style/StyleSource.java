package style;

import java.io.IOException;
import java.io.InputStream;

/** A source of the data of an entry of a batch: the stream it is read from. */
public interface StyleSource {
	/** Opens the stream of the data; null when there is none. */
	InputStream open() throws IOException;
}
