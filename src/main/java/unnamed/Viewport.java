package unnamed;

/** The site views of a workspace: the main one, and the one the user works in now. */
public class Viewport {
	private SiteView mainView;
	private SiteView activeView;

	public SiteView getMainView() {
		return mainView;
	}

	public void setMainView(final SiteView view) {
		mainView = view;
		if (activeView == null) {
			activeView = view;
		}
	}

	/** The view worked in now: the main one unless another was activated. */
	public SiteView getActiveView() {
		return activeView != null ? activeView : mainView;
	}

	public void setActiveView(final SiteView view) {
		activeView = view;
	}
}
