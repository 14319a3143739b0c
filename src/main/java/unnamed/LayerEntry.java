package unnamed;

/** A layer of an image pass and the view it is drawn in. */
public class LayerEntry {
	private final Layer layer;
	private final Object view;

	public LayerEntry(final Layer layer, final Object view) {
		this.layer = layer;
		this.view = view;
	}

	public Layer getLayer() {
		return layer;
	}

	/** The view of the layer: a {@link DockView} when it is docked in the window. */
	public Object getView() {
		return view;
	}
}
