package unnamed;

import geometry.Category;

/** A booked time span with the placement it is booked for (see {@link Booking}). */
public class Entry extends Booking {

	public Entry(final String id, final String text, final Category category, final long created,
			final boolean selected, final long from, final long to) {
		super(id, text, category, created, selected, from, to);
	}

	public Category getCategory() {
		return (Category) getPriority();
	}

	public boolean isSelected() {
		return isRecurring();
	}

	public long getFromTime() {
		return getStartTime();
	}

	public long getToTime() {
		return getEndTime();
	}
}
