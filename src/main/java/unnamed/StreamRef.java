package unnamed;

import java.io.DataInputStream;

/** A data stream whose type id has been read ahead, with the stream that holds the rest of the model. */
public class StreamRef {
	private final int id;
	private final DataInputStream stream;

	public StreamRef(final int id, final DataInputStream stream) {
		this.id = id;
		this.stream = stream;
	}

	public int getId() {
		return id;
	}

	public DataInputStream getStream() {
		return stream;
	}
}
