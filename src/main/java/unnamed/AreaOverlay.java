package unnamed;

/** The areas of a project drawn over its view: refreshing takes the project anew and redraws the view. */
public class AreaOverlay {
	private final CaptureSource view;
	private CacheStats project;

	public AreaOverlay(final CaptureSource view) {
		this.view = view;
	}

	/** The project whose areas are drawn; null before the first refresh. */
	public CacheStats getProject() {
		return project;
	}

	public void refresh(final CacheStats project) {
		this.project = project;
		view.refresh();
	}
}
