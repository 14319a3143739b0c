package unnamed;

import java.util.Date;

/** A change made to an item: what it was, and when. */
public class ChangeInfo {
	private final String text;
	private final Date date;

	public ChangeInfo(final String text) {
		this(text, new Date());
	}

	public ChangeInfo(final String text, final Date date) {
		this.text = text == null ? "" : text;
		this.date = date;
	}

	public String getText() {
		return text;
	}

	public Date getDate() {
		return date;
	}
}
