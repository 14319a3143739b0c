package unnamed;

/** A failure inside an image pipeline, with the status the step ends with. */
public class PipelineException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	private final StageStatus status;

	public PipelineException(final String message, final StageStatus status) {
		super(message);
		this.status = status;
	}

	public PipelineException(final String message, final StageStatus status, final Throwable cause) {
		super(message, cause);
		this.status = status;
	}

	public StageStatus getStatus() {
		return status;
	}
}
