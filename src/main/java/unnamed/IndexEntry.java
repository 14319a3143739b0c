package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** The point records gathered for one node of an index before they are written; smaller entries sort first. */
public class IndexEntry implements Comparable<IndexEntry> {

	private final Node2 node;
	private final ByteArrayOutputStream data = new ByteArrayOutputStream();

	public IndexEntry(final Node2 node) {
		this.node = node;
	}

	public Node2 node() {
		return node;
	}

	/** @return the bytes gathered */
	public int size() {
		return data.size();
	}

	public void add(final byte[] record, final int length) {
		data.write(record, 0, length);
	}

	public void writeTo(final OutputStream out) throws IOException {
		data.writeTo(out);
	}

	public void clear() {
		data.reset();
	}

	@Override
	public int compareTo(final IndexEntry o) {
		return Integer.compare(size(), o.size());
	}
}
