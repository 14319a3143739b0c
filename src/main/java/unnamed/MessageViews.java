package unnamed;

/** The sinks of messages that tasks write to when given none. */
public final class MessageViews {
	/** Writes the messages to the log. */
	public static final ProgressListener2 DEFAULT = new ProgressLogger();

	private MessageViews() {
	}
}
