package unnamed;

/** How a step of a projection render ended. */
public enum PublishResult {
	SUCCESS, ABORT, SKIPPED, UNPREPARED, COMPILE_FAILED, CREATE_BUFFERS, DL_BUFFERS, EXCEPTION, MASK, OCL_KERNEL_ERROR, PROJECTION
}
