package unnamed;

/** Hears of the selection of the scene and of changes to its model. */
public interface SceneListener {
	void onSelectionEvent(SelectionEvent event);

	void onSceneEvent(ModelEvent event);
}
