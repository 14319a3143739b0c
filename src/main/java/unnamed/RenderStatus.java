package unnamed;

/** How a step of a render ended. */
public enum RenderStatus {
	SUCCESS, ABORT, SKIPPED, UNPREPARED, COMPILE_FAILED, CREATE_BUFFERS, DL_BUFFERS, EXCEPTION, MASK, OCL_KERNEL_ERROR, PROJECTION
}
