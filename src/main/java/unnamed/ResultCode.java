package unnamed;

/** How a render step, a dialog or a file exchange ended. */
public enum ResultCode {
	SUCCESS, ABORT, SKIPPED, UNPREPARED, COMPILE_FAILED, CREATE_BUFFERS, DL_BUFFERS, EXCEPTION, MASK, OCL_KERNEL_ERROR,
	PROJECTION, SKIP, FAIL, UNKNOWN, FILEOK, CANCELED, REMOVED,
	/** States of a document exchanged with the server, as its status text names them. */
	INPENDING, INREFUSED, INVALIDATED, OUTPENDING, OUTREFUSED, OUTVALIDATED
}
