package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The element of an export that shows a saved view: its values (the camera and the zoom), the properties of its
 * viewport, and the layers it shows.
 */
public class ViewElement extends BranchItem {
	private final ValueMap values = new ValueMap();
	private final List<String> layers = new ArrayList<>();
	private final ExportContext exports;

	public ViewElement(final AppContext2 context, final ExportContext exports) {
		this.exports = exports;
	}

	/** The export the element is made for. */
	public ExportContext getExports() {
		return exports;
	}

	public ValueMap getValues() {
		return values;
	}

	/** Takes the properties (of a viewport); with replace they take the place of those the element has. */
	public void addProperties(final ValueMap properties, final boolean replace) {
		if (properties == null) {
			return;
		}
		for (final Map.Entry<Object, Object> e : properties.entrySet()) {
			final String key = String.valueOf(e.getKey());
			if (replace || getProperty(key) == null) {
				setProperty(key, e.getValue(), false);
			}
		}
	}

	/** Adds a layer the view shows (once). */
	public void addLayer(final String name) {
		if (name != null && !name.isEmpty() && !layers.contains(name)) {
			layers.add(name);
		}
	}

	public List<String> getLayers() {
		return layers;
	}
}
