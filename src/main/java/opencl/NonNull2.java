package opencl;

import app.opencl.ClException;

/** A failure of the OpenCL work of a renderer: a buffer or a program that cannot be made. */
public class NonNull2 extends ClException {
	private static final long serialVersionUID = 1L;

	public NonNull2(final String message) {
		super(message);
	}
}
