package unnamed;

import java.util.Collections;
import java.util.EventObject;
import java.util.Set;

/** The selection of a view has changed: what kind of change and the selected elements. */
public class SelectionEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final SelectionEventType type;
	private final Set<?> selection;
	private final PropertyMap properties;

	public SelectionEvent(Object source, SelectionEventType type, Set<?> selection, PropertyMap properties) {
		super(source);
		this.type = type;
		this.selection = selection == null ? Collections.emptySet() : selection;
		this.properties = properties;
	}

	public SelectionEventType getType() {
		return type;
	}

	public Set<?> getSelection() {
		return selection;
	}

	/** The single selected element, or null when none or several are selected. */
	public Object getElement() {
		return selection.size() == 1 ? selection.iterator().next() : null;
	}

	public PropertyMap getProperties() {
		return properties;
	}
}
