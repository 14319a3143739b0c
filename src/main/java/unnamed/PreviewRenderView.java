package unnamed;

/** The preview of the main window: a view of the project's selection, laid out as the layout mode says. */
@SuppressWarnings("serial")
public class PreviewRenderView extends RenderView {

	final MainWindow3 owner;
	private final AppContext2 scene;
	private final LayoutMode layoutMode;

	public PreviewRenderView(MainWindow3 owner, AppContext2 scene, LayoutMode layoutMode, boolean active,
			Object options) {
		this.owner = owner;
		this.scene = scene;
		this.layoutMode = layoutMode;
		setActive(active);
	}

	public AppContext2 getScene() {
		return scene;
	}

	public LayoutMode getLayoutMode() {
		return layoutMode;
	}
}
