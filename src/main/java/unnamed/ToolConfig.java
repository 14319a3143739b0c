package unnamed;

/** The tool chosen last, by name; empty for none. */
public final class ToolConfig {
	public static String toolName = "";

	private ToolConfig() {
	}
}
