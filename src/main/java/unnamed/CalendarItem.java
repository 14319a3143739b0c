package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

/** An item of the calendar map: its key, its text and the time span it covers. */
public class CalendarItem {
	private final String key;
	private final String text;
	private final long start;
	private final long end;

	public CalendarItem(final String key, final String text, final long start, final long end) {
		this.key = key;
		this.text = text;
		this.start = start;
		this.end = end;
	}

	public void writeTo(final DataOutputStream os) throws IOException {
		os.writeUTF(key);
		os.writeUTF(text);
		os.writeLong(start);
		os.writeLong(end);
	}
}
