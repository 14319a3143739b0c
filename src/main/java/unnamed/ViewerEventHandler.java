package unnamed;

/** Hands the events of the workspace to a region viewer. */
public class ViewerEventHandler implements SceneListener, PayloadListener {
	private final Viewer3DPanel viewer;

	public ViewerEventHandler(final Viewer3DPanel viewer) {
		this.viewer = viewer;
	}

	@Override
	public void onSelectionEvent(final SelectionEvent event) {
		viewer.onSelectionEvent(event);
	}

	@Override
	public void onSceneEvent(final ModelEvent event) {
		viewer.onSceneEvent(event);
	}

	@Override
	public void onEvent(final Payload2 event) {
		viewer.onEvent(event);
	}
}
