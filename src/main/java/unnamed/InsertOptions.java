package unnamed;

/** How a shape is filed: closed to growing, open at its ends, looped into a run. */
public class InsertOptions {

	public final boolean closed;
	public final boolean open;
	public final boolean looped;

	public InsertOptions(final boolean closed, final boolean open, final boolean looped) {
		this.closed = closed;
		this.open = open;
		this.looped = looped;
	}
}
