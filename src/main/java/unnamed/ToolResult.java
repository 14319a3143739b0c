package unnamed;

/** How the direction tool row took a tool's result. */
public enum ToolResult {
	SUCCESS, FAILED
}
