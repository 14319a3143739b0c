package unnamed;

/** Where an import run stands: committed once its content is in, or rolled back with the reason it failed. */
public class Checkpoint {

	private final ImportContext context;

	public Checkpoint(final ImportContext context) {
		this.context = context;
	}

	public void commit() {
		Log.logger.info("import done: {}", context.getFile());
	}

	public void rollback(final String reason) {
		Log.logger.error("import failed: {} {}", context.getFile(), reason);
	}
}
