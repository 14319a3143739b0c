package unnamed;

/** A booked time span of the history of an account, with the account it was made for (see {@link Booking}). */
public class HistoryRecord extends Booking {
	private final Account account;

	public HistoryRecord(final String id, final String name, final Account account, final long created,
			final boolean recurring, final long start, final long end) {
		super(id, name, created, recurring, start, end);
		this.account = account;
	}

	public Account getAccount() {
		return account;
	}
}
