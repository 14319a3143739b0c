package app.opencl;

/** The OpenCL channel data types that buffers are made of (the values of cl_channel_type). */
public final class ClConstants {
	public static final int CL_CHAR = 0x10D7;
	public static final int CL_UCHAR = 0x10DA;
	public static final int CL_SHORT = 0x10D8;
	public static final int CL_USHORT = 0x10DB;
	public static final int CL_INT = 0x10D9;
	public static final int CL_UINT = 0x10DC;
	public static final int CL_FLOAT = 0x10DE;

	private ClConstants() {
	}
}
