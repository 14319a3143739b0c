package unnamed;

/** How an import run ended: completed, or failed with a reason. */
public class ImportStatus {

	private final RunOptions options;
	private boolean completed;
	private String failure;

	public ImportStatus(final RunOptions options) {
		this.options = options;
	}

	public void complete() {
		completed = true;
		Log.logger.info("import done: {}", options.getFile());
	}

	public void fail(final String reason) {
		failure = reason;
		Log.logger.error("import failed: {} {}", options.getFile(), reason);
	}
}
