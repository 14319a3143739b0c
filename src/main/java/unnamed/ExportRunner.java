package unnamed;

/** Ends a model read: shows on the reader's progress panel that it finished, or logs why it failed. */
public class ExportRunner {
	private final ModelReader reader;

	public ExportRunner(final ModelReader reader) {
		this.reader = reader;
	}

	public void finish() {
		if (reader.getProgressPanel() != null) {
			reader.getProgressPanel().finish();
		}
	}

	public void fail(final String message) {
		Log.logger.warn((reader.getFile() != null ? reader.getFile().getName() + ": " : "") + message);
		if (reader.getProgressPanel() != null) {
			reader.getProgressPanel().setLabelText(message);
		}
	}
}
