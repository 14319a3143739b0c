package unnamed;

/** What a panel of the model viewer works in: the window it is shown in and the workspace it shows. */
public class PanelContext {

	private final java.awt.Window window;
	private final Workspace workspace;

	public PanelContext(final java.awt.Window window, final Workspace workspace) {
		this.window = window;
		this.workspace = workspace;
	}

	public java.awt.Window getWindow() {
		return window;
	}

	public Workspace getWorkspace() {
		return workspace;
	}
}
