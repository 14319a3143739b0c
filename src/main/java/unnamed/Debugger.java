package unnamed;

import java.util.Arrays;
import java.util.stream.Collectors;

/** Writes debugging notes to the log. */
public final class Debugger {

	private static final Debugger INSTANCE = new Debugger();

	private Debugger() {
	}

	public static Debugger getInstance() {
		return INSTANCE;
	}

	/** @return the parts joined by blanks */
	public String format(final Object[] parts) {
		return Arrays.stream(parts).map(String::valueOf).collect(Collectors.joining(" "));
	}

	public void log(final String text) {
		Log.logger.debug(text);
	}
}
