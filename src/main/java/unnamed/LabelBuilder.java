package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The labels made for elements of an import: texts looked up by key, each for the element it is shown at. */
public class LabelBuilder {

	private final Map<Element3, List<ItemImage>> labels = new LinkedHashMap<>();

	public void add(final Element3 element, final ItemImage text) {
		labels.computeIfAbsent(element, e -> new ArrayList<>()).add(text);
	}

	/** The labels made for the element, in the order they were added. */
	public List<ItemImage> labelsOf(final Element3 element) {
		return labels.getOrDefault(element, List.of());
	}
}
