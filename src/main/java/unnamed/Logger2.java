package unnamed;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** The log of what the user should read (a file that could not be opened, an image left out). */
public final class Logger2 {
	public static final Logger USER = LogManager.getLogger("user");
	public static final Logger2 instance = new Logger2();

	private Logger2() {
	}

	/** Logs the message made of the format with {} placeholders and its arguments. */
	public void log(final String format, final Object... args) {
		USER.info(format, args);
	}
}
