package unnamed;

/** What a write gave: the bytes written and the number of records. */
public class WriteResult {

	public final long size;
	public final long count;

	public WriteResult(final long size, final long count) {
		this.size = size;
		this.count = count;
	}
}
