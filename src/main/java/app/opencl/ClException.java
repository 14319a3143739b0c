package app.opencl;

/** A failure of the OpenCL work: no device, a program that does not build, a buffer that cannot be made. */
public class ClException extends Exception {
	private static final long serialVersionUID = 1L;

	public ClException(final String message) {
		super(message);
	}

	public ClException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
