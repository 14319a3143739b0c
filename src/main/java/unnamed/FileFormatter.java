package unnamed;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/** Formats the lines of a command line tool's log file: the time, the level, the tool and the message. */
public class FileFormatter extends Formatter {

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS")
			.withZone(ZoneId.systemDefault());
	private final String tool;

	public FileFormatter(final Object tool) {
		this.tool = tool == null ? "" : tool.getClass().getSimpleName();
	}

	@Override
	public String format(final LogRecord record) {
		return TIME.format(Instant.ofEpochMilli(record.getMillis())) + " " + record.getLevel() + " " + tool + ": "
				+ formatMessage(record) + System.lineSeparator();
	}
}
