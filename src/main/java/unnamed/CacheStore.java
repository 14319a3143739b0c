package unnamed;

import java.util.function.BiConsumer;

/**
 * Follows a long task: its progress (0 to 100) and its messages. Implementations take {@link #accept};
 * every other call comes down to it (a null percent leaves the progress, a null text the message).
 */
public interface CacheStore extends BiConsumer<Float, String> {

	default void setPercent(final Float percent) {
		accept(percent, null);
	}

	default void report(final float percent) {
		setPercent(percent);
	}

	default void setTitle(final String title) {
		accept(null, title);
	}

	default void setStatus(final String status) {
		accept(null, status);
	}

	default void status(final String status) {
		setStatus(status);
	}

	default void setMessage(final String message) {
		accept(null, message);
	}

	default void message(final String message) {
		setMessage(message);
	}

	default void info(final String message) {
		setMessage(message);
	}

	default void note(final String message) {
		setMessage(message);
	}

	default void report(final String message) {
		setMessage(message);
	}

	default void warn(final String message) {
		setMessage(message);
	}

	default void error(final String message) {
		setMessage(message);
	}

	default void error(final Throwable e) {
		error(Log.stackTrace(e));
	}

	default void warn(final Messages message) {
		warn(String.valueOf(message));
	}

	/** A message of the level: errors and warnings as such, the rest as information. */
	default void log(final MessageLevel level, final Messages message) {
		log(level == MessageLevel.ERROR ? Severity.ERROR : level == MessageLevel.WARN ? Severity.WARN : Severity.INFO,
				String.valueOf(message));
	}

	default void log(final Severity severity, final String message) {
		if (severity == Severity.ERROR) {
			error(message);
		} else if (severity == Severity.WARN) {
			warn(message);
		} else {
			info(message);
		}
	}

	default void fail(final Exception e) {
		error(String.valueOf(e.getMessage()));
	}

	/** A step failed: the message, then what caused it. */
	default void fail(final String message, final Exception cause) {
		error(cause == null ? message : message + "\n" + Log.describe(cause));
	}

	default void report(final Exception e) {
		fail(e);
	}

	/** Sends what is still buffered; nothing by default. */
	default void flush() {
	}

	default void done() {
		setPercent(100f);
	}
}
