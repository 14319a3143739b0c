package unnamed;

/** Takes log messages with {} placeholders, with or without a cause. */
public interface LogSink {
	void log(String message, Object... params);

	void log(Throwable throwable, String message, Object... params);
}
