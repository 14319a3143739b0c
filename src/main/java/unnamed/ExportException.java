package unnamed;

/** An export step failed; the cause tells why. */
public class ExportException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ExportException(final Throwable cause) {
		super(cause);
	}
}
