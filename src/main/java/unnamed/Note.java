package unnamed;

import java.util.Calendar;

/** A note of the calendar: its text and the time it spans. */
public class Note {
	private String text = "";
	private final Calendar startTime = Calendar.getInstance();
	private final Calendar endTime = Calendar.getInstance();

	public String getText() {
		return text;
	}

	public void setText(final String text) {
		this.text = text;
	}

	public Calendar getStartTime() {
		return startTime;
	}

	public Calendar getEndTime() {
		return endTime;
	}
}
