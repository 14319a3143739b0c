package unnamed;

/** What writing the table of a data file gave: the bytes of records it lists and its entries. */
public class SerializeResult {

	public final long length;
	public final long count;

	public SerializeResult(final long length, final long count) {
		this.length = length;
		this.count = count;
	}
}
