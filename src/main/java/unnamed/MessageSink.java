package unnamed;

/** Takes the messages of a run under a title: a failure is logged and marks the run failed. */
public class MessageSink {

	private final boolean verbose;
	private final String title;
	private boolean failed;

	public MessageSink() {
		this(false, "");
	}

	public MessageSink(final boolean verbose, final String title) {
		this.verbose = verbose;
		this.title = title;
	}

	/** Records that the run failed, with the reason. */
	public void fail(final String reason) {
		failed = true;
		Log.logger.error(title + reason);
	}
}
