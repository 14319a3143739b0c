package unnamed;

import java.util.Calendar;

import org.jogamp.vecmath.Matrix4d;

/** A booked time span of an account: when it was made, whether it repeats, its start and end. */
public class Booking {
	private final String id;
	private final String name;
	private final Matrix4d priority;
	private final long created;
	private final boolean recurring;
	private final long start;
	private final long end;

	public Booking(final String id, final String name, final Matrix4d priority, final long created,
			final boolean recurring, final long start, final long end) {
		this.id = id;
		this.name = name;
		this.priority = priority;
		this.created = created;
		this.recurring = recurring;
		this.start = start;
		this.end = end;
	}

	public Booking(final String id, final String name, final long created, final boolean recurring,
			final long start, final long end) {
		this(id, name, null, created, recurring, start, end);
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return name;
	}

	public String getText() {
		return name;
	}

	public Matrix4d getPriority() {
		return priority;
	}

	/** When the booking was made. */
	public Calendar getCalendar() {
		final Calendar c = Calendar.getInstance();
		c.setTimeInMillis(created);
		return c;
	}

	public boolean isRecurring() {
		return recurring;
	}

	/** The length of the span in milliseconds. */
	public long getDuration() {
		return end - start;
	}

	public long getAmount() {
		return getDuration();
	}

	public long getStartTime() {
		return start;
	}

	public long getStartMillis() {
		return start;
	}

	public long getEndTime() {
		return end;
	}

	public long getEndMillis() {
		return end;
	}
}
