package app.bench;

/** The OpenCL channel data types of {@link app.opencl.ClConstants} under the kernel bench's name. */
public final class ClDataType {
	public static final int CL_CHAR = app.opencl.ClConstants.CL_CHAR;
	public static final int CL_UCHAR = app.opencl.ClConstants.CL_UCHAR;
	public static final int CL_INT = app.opencl.ClConstants.CL_INT;
	public static final int CL_FLOAT = app.opencl.ClConstants.CL_FLOAT;

	private ClDataType() {
	}
}
