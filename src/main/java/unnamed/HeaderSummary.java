package unnamed;

/** What writing the table of a data file gave: the bytes of records it lists and its entries. */
public class HeaderSummary {

	public final long bytes;
	public final long count;

	public HeaderSummary(final long bytes, final long count) {
		this.bytes = bytes;
		this.count = count;
	}
}
