package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

/** Reads the binary records of a saved model or archive: numbers, flags and strings in the order they were written. */
public class StreamReader extends DataInputStream {

	public StreamReader(final InputStream in) {
		super(in);
	}
}
