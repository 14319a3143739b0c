package benchmark;

/** A failure of the OpenCL work of {@link ClContext} (and of {@link app.bench.ClContext}). */
public class ClException extends app.opencl.ClException {
	private static final long serialVersionUID = 1L;

	public ClException(final String message) {
		super(message);
	}
}
