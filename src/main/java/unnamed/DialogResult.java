package unnamed;

/** How a file dialog ended: its code, and the report the dialog writes its message to. */
public class DialogResult {
	/** The message a dialog leaves for its caller. */
	public static class Report {
		private String message = "";

		public String getMessage() {
			return message;
		}

		public void setMessage(final String message) {
			this.message = message != null ? message : "";
		}
	}

	private ResultCode code;
	private final Report report = new Report();

	/** A result that tells of nothing done yet. */
	public DialogResult() {
		this(ResultCode.UNKNOWN);
	}

	public DialogResult(final ResultCode code) {
		this.code = code;
	}

	public ResultCode getCode() {
		return code;
	}

	public void setCode(final ResultCode code) {
		this.code = code;
	}

	/** The code as a dialog outcome; null when the code is not one. */
	public DialogOutcome getOutcome() {
		for (final DialogOutcome o : DialogOutcome.values()) {
			if (o.name().equals(code.name())) {
				return o;
			}
		}
		return null;
	}

	public void setOutcome(final DialogOutcome outcome) {
		this.code = ResultCode.valueOf(outcome.name());
	}

	public Report getReport() {
		return report;
	}

	public Report getSink() {
		return report;
	}
}
