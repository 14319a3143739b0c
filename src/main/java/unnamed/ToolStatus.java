package unnamed;

/** How a tool's result was taken. */
public enum ToolStatus {
	SUCCESS, FAILED
}
