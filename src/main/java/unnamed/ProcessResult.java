package unnamed;

/** How the handling of one file or request ended. */
public enum ProcessResult {
	SUCCESS, SKIP, FAIL
}
