package unnamed;

/** The viewer of a scene dialog, in which the user picks the points of the scene by hand. */
@SuppressWarnings("serial")
public class ManualSelection extends ViewerPanel {

	final ScenePanelDialog owner;
	private final AppContext host;
	private final LayoutMode layoutMode;

	public ManualSelection(ScenePanelDialog owner, AppContext host, LayoutMode layoutMode, boolean withToolBar,
			Object options) {
		super(new MainController(null, null, withToolBar));
		this.owner = owner;
		this.host = host;
		this.layoutMode = layoutMode;
	}

	public AppContext getHost() {
		return host;
	}

	public LayoutMode getLayoutMode() {
		return layoutMode;
	}
}
