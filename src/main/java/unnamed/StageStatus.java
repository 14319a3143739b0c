package unnamed;

/** How a step of an image pipeline ended. */
public enum StageStatus {
	UNKNOWN, SUCCESS, SKIPPED, ABORT, UNPREPARED, COMPILE_FAILED, CREATE_BUFFERS, DL_BUFFERS, OCL_KERNEL_ERROR, MASK,
	PROJECTION, EXCEPTION;

	/** Whether the step ended as it should (or had nothing to do). */
	public boolean isSuccess() {
		return this == SUCCESS || this == SKIPPED;
	}
}
