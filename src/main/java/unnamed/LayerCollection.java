package unnamed;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** The layers of a view, one for each context (a project or a scene) that it shows. */
public class LayerCollection {

	private final Map<Object, DockCollection> layers = new LinkedHashMap<>();
	private final Runnable onChange;

	public LayerCollection(Runnable onChange) {
		this.onChange = onChange;
	}

	/** The layer of the context, made when it is first asked for; null for no context. */
	public DockCollection getLayer(Object context) {
		if (context == null) {
			return null;
		}
		return layers.computeIfAbsent(context, c -> {
			DockCollection layer = new DockCollection();
			layer.setOnChange(onChange);
			return layer;
		});
	}

	public Collection<DockCollection> getLayers() {
		return layers.values();
	}
}
