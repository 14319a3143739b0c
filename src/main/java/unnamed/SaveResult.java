package unnamed;

/** How saving a document ended, and the error that stopped it. */
public class SaveResult {

	/** The error of a failed save; reports itself to the log. */
	public static class Failure {
		private final Throwable cause;

		Failure(final Throwable cause) {
			this.cause = cause;
		}

		/** Logs the error under the heading. */
		public void report(final String heading) {
			Log.logger.error(heading + (cause == null ? "" : ": " + Log.stackTrace(cause)));
		}
	}

	private CheckResult status = CheckResult.NONE;
	private Failure error = new Failure(null);

	public SaveResult() {
	}

	public SaveResult(final CheckResult status, final Throwable cause) {
		this.status = status;
		this.error = new Failure(cause);
	}

	public CheckResult getStatus() {
		return status;
	}

	public void setStatus(final CheckResult status) {
		this.status = status;
	}

	public Failure getError() {
		return error;
	}
}
