package unnamed;

/** How a panel of the model viewer is built: with its tool bar or without, and its views side by side or in tabs. */
public class PanelOptions {

	private boolean toolBar = true;
	private boolean tabbed;

	public boolean hasToolBar() {
		return toolBar;
	}

	public PanelOptions setToolBar(final boolean toolBar) {
		this.toolBar = toolBar;
		return this;
	}

	public boolean isTabbed() {
		return tabbed;
	}

	public PanelOptions setTabbed(final boolean tabbed) {
		this.tabbed = tabbed;
		return this;
	}
}
