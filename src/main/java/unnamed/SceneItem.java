package unnamed;

/** An item of the scene a projection renders: a layer of the session, with the view it is shown in. */
public class SceneItem {
	private final LayerEntry entry;

	public SceneItem(final LayerEntry entry) {
		this.entry = entry;
	}

	public Layer getLayer() {
		return entry.getLayer();
	}

	/** What the item shows: the view of its layer. */
	public Object getContent() {
		return entry.getView();
	}
}
