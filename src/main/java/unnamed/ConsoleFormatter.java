package unnamed;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/** Formats the console lines of a command line tool: the message with its parameters, ended by the tool's line end. */
public class ConsoleFormatter extends Formatter {

	private final String lineEnd;

	/** @param tool the tool that logs; @param lineEnd "\n", or "\r" to write each line over the last */
	public ConsoleFormatter(final Object tool, final String lineEnd) {
		this.lineEnd = lineEnd;
	}

	@Override
	public String format(final LogRecord record) {
		return formatMessage(record) + lineEnd;
	}
}
