package unnamed;

/** A span of the history of an item: a booked time span with the item it was made for, active or not. */
public class HistoryEntry extends Booking {

	private final Item4 item;
	private boolean active;

	public HistoryEntry(final String id, final String title, final Item4 item, final long created,
			final boolean recurring, final long start, final long end) {
		super(id, title, created, recurring, start, end);
		this.item = item;
	}

	public Item4 getItem() {
		return item;
	}

	public String getTitle() {
		return getName();
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(final boolean active) {
		this.active = active;
	}
}
